/*
 * Builds a scroll wheel on a vertical RecyclerView whose snap helper pulls the nearest row to the
 * centre. When scrolling stops, the centred row's adapter position is turned into a value index
 * and passed to selectPosition if the row has changed. Setting the position in code clamps it,
 * marks it in the adapter and scrolls there.
 */
package via.rider.components.timepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical wheel of texts: the rider scrolls it and the row that stops in the middle is the
 * selection. The subclass maps its values to texts and reports selections.
 *
 * @param V the values shown by the wheel
 */
abstract class WheelPicker<V> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The rows shown; a subclass replaces it with [setAdapter].
     */
    @JvmField
    protected var adapter: WheelPickerAdapter = WheelPickerAdapter()

    private val recyclerView = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    private val snapHelper = LinearSnapHelper()

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = OVER_SCROLL_NEVER
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // After each drag or fling the snap helper moves the row nearest the centre into the
        // centre.
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only the idle state counts, so rows passing the centre mid-scroll are never
                    // reported.
                    onScrollSettled()
                }
            }
        })
    }

    /**
     * Selects the value at the position (among the values) and reports it.
     */
    abstract fun selectPosition(position: Int, value: String)

    /**
     * Tells the subclass's listener that the value at the position was selected.
     */
    abstract fun notifySelectionListener(position: Int, value: String)

    abstract fun getItemText(value: V): String

    /**
     * The text of the selected time (for time wheels), or null.
     */
    abstract val currentTimeText: String?

    /**
     * The position selected when nothing else is.
     */
    abstract val defaultItemPosition: Int

    /**
     * The position (among the values) of the selected row.
     */
    val currentItemPosition: Int
        get() = adapter.currentPosition()

    fun setAdapter(adapter: WheelPickerAdapter) {
        this.adapter = adapter
        // The RecyclerView keeps its own reference, so both must be swapped for the list and the
        // position reads to agree.
        recyclerView.adapter = adapter
    }

    /**
     * Moves the wheel so the row at the position is in the middle and marks it selected.
     */
    open fun setSelectedItemPosition(position: Int) {
        if (adapter.getData().isEmpty()) return
        // Out-of-range positions are clamped: with 5 values, 9 becomes 4 and -1 becomes 0. An
        // empty list has already returned, since that range would be empty.
        val safe = position.coerceIn(0, adapter.getData().size - 1)
        adapter.setCurrentPosition(safe)
        // Adapter row safe goes to the top, which puts the value's own row, two padding rows
        // lower, in the middle when five rows fit.
        layoutManager.scrollToPositionWithOffset(safe, 0)
        setSelectedItemContentDescription(adapter.getItem(safe))
    }

    /**
     * Describes the selected row for TalkBack.
     */
    open fun setSelectedItemContentDescription(value: String?) {
        contentDescription = value
    }

    private fun onScrollSettled() {
        val centerView = snapHelper.findSnapView(layoutManager) ?: return
        // Adapter rows are shifted by the padding: a snapped row at adapter position 4 is value 2,
        // while rows 0 and 1 give -2 and -1, which getItem turns into null.
        val position = layoutManager.getPosition(centerView) - WheelPickerAdapter.PADDING_ROWS
        val value = adapter.getItem(position) ?: return
        // Skips a settle on the row already selected, such as the one after scrolling there in
        // code.
        if (position != adapter.currentPosition()) {
            selectPosition(position, value)
        }
    }
}
