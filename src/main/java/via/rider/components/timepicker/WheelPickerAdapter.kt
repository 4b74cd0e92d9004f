/*
 * Keeps the wheel's texts and the selected index, and maps them onto rows offset by the padding
 * rows at each end. Changing the selection redraws only the old and new rows, while new data or a
 * new text size redraws every row.
 */
package via.rider.components.timepicker

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of a [WheelPicker]: one text per row, the selected row drawn in full and the others
 * faded. Two empty rows before and after the texts let the first and last rows reach the middle.
 */
class WheelPickerAdapter : RecyclerView.Adapter<WheelPickerAdapter.RowViewHolder>() {

    companion object {
        /** Empty rows at each end. */
        const val PADDING_ROWS = 2
    }

    private val data = mutableListOf<String>()
    private var selectedPosition = 0
    var textSizePx: Float = 0f
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setData(items: List<String>) {
        data.clear()
        data.addAll(items)
        // Keeps the selection inside the new list: with 3 texts a selection of 8 becomes 2, and an
        // empty list gives 0.
        selectedPosition = selectedPosition.coerceIn(0, (data.size - 1).coerceAtLeast(0))
        notifyDataSetChanged()
    }

    fun getData(): List<String> = data

    /**
     * The position (among the texts) of the selected row.
     */
    fun currentPosition(): Int = selectedPosition

    fun setCurrentPosition(position: Int) {
        if (position == selectedPosition) return
        val old = selectedPosition
        selectedPosition = position
        // Both rows are redrawn at their adapter positions, the index plus the padding rows, so
        // the old row fades and the new one turns opaque.
        notifyItemChanged(old + PADDING_ROWS)
        notifyItemChanged(position + PADDING_ROWS)
    }

    fun getItem(position: Int): String? = data.getOrNull(position)

    /**
     * An empty list shows no rows at all, padding included; 3 texts give 3 + 4 = 7 rows, each 40
     * dp high.
     */
    override fun getItemCount(): Int = if (data.isEmpty()) 0 else data.size + 2 * PADDING_ROWS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val text = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            val height = (40 * parent.resources.displayMetrics.density).toInt()
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
        return RowViewHolder(text)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val index = position - PADDING_ROWS
        // Padding rows fall outside the texts and show as empty, faded rows.
        holder.text.text = data.getOrNull(index) ?: ""
        holder.text.alpha = if (index == selectedPosition) 1f else 0.4f
        // A size of 0, the default, leaves the text view's own size.
        if (textSizePx > 0f) {
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }
    }

    class RowViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
