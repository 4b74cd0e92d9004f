/*
 * Shows one passenger type as a horizontal row: title and optional subtitle on the left, then a
 * minus button, the count and a plus button. `bind` attaches a `PlusOneType` and shows its count
 * without telling the listener. The buttons go through `changeCount` into `updatePassengersCount`,
 * which clamps the count, writes it back into that same `PlusOneType` object, greys out whichever
 * button hits a bound, and then notifies the listener.
 */
package via.rider.components.passengers

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import ridewithvia.RMVOnDemand.R
import via.rider.components.CustomTextView
import via.rider.frontend.entity.rider.PlusOneType

/**
 * One passenger type (for example adult, child, wheelchair) with its count between a minus and a
 * plus button; the count stays within the type's minimum and maximum.
 */
open class PassengerElementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Told when the rider changes the count.
     */
    fun interface OnPassengersCountChangedListener {
        fun onPassengersCountChanged(plusOneType: PlusOneType, count: Int)
    }

    /**
     * Must be set through `bind` before either button is tapped or `updatePassengersCount` is
     * called; otherwise reading it throws `UninitializedPropertyAccessException`. The object is
     * shared, not copied, so count changes are visible to whoever passed it in.
     */
    lateinit var plusOneType: PlusOneType

    var onPassengersCountChangedListener: OnPassengersCountChangedListener? = null

    private val titleView = CustomTextView(context)
    private val subtitleView = CustomTextView(context)
    private val countView = CustomTextView(context)
    private val minusButton = ImageButton(context)
    private val plusButton = ImageButton(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 12 dp converted to pixels. At density 2.0 this gives 24 px on every side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)

        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        texts.addView(titleView)
        texts.addView(subtitleView)
        // Zero width with weight 1 makes the texts take all width the buttons leave, which keeps
        // the buttons and count at the right edge.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        minusButton.setImageResource(R.drawable.ic_remove_passenger_small_black)
        minusButton.background = null
        minusButton.contentDescription = context.getString(R.string.talkback_remove_passenger)
        minusButton.setOnClickListener { changeCount(-1) }
        addView(minusButton)

        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        countView.gravity = Gravity.CENTER
        countView.minWidth = (32 * resources.displayMetrics.density).toInt()
        addView(countView)

        plusButton.setImageResource(R.drawable.ic_add_passenger_small_black)
        plusButton.background = null
        plusButton.contentDescription = context.getString(R.string.talkback_add_passenger)
        plusButton.setOnClickListener { changeCount(1) }
        addView(plusButton)
    }

    /**
     * Shows the type and its current count.
     */
    fun bind(type: PlusOneType) {
        plusOneType = type
        titleView.text = type.title
        subtitleView.text = type.subtitle
        subtitleView.visibility = if (type.subtitle.isNullOrEmpty()) GONE else VISIBLE
        updatePassengersCount(type.currentPassengersCount, false)
    }

    private fun changeCount(delta: Int) {
        // The delta is applied to the stored count and then clamped. For example, count 2 with a
        // maximum of 2 plus one gives 3, which is stored as 2.
        updatePassengersCount(plusOneType.currentPassengersCount + delta, true)
    }

    /**
     * Sets the count (kept within the type's bounds), updates the buttons and, when asked, tells
     * the listener.
     */
    open fun updatePassengersCount(currentPassengersCount: Int, notifyPassengersCount: Boolean) {
        // A missing minimum means 0 and a missing maximum means no upper limit. `coerceIn` throws
        // `IllegalArgumentException` if the minimum is greater than the maximum.
        val min = plusOneType.minPassengersCount ?: 0
        val max = plusOneType.maxPassengersCount ?: Int.MAX_VALUE
        val count = currentPassengersCount.coerceIn(min, max)
        plusOneType.currentPassengersCount = count
        countView.text = count.toString()
        minusButton.isEnabled = count > min
        // A button at its bound is disabled and drawn at 30% opacity.
        minusButton.alpha = if (count > min) 1f else 0.3f
        plusButton.isEnabled = count < max
        plusButton.alpha = if (count < max) 1f else 0.3f
        if (notifyPassengersCount) {
            onPassengersCountChangedListener?.onPassengersCountChanged(plusOneType, count)
        }
    }
}
