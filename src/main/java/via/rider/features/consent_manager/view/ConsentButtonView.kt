/*
 * A framed text row built in code rather than inflated: the constructor lays out and styles the
 * label, and setupButton later supplies the text and action, so until then the row is empty and
 * taps do nothing.
 */
package via.rider.features.consent_manager.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import via.rider.components.CustomTextView

/**
 * A row of the profile that opens a setting (the data tracking permissions, deleting the account)
 * when tapped.
 */
class ConsentButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label = CustomTextView(context)

    init {
        // 16 dp turned into pixels, so density 2.0 gives 32 px; the text size is in sp, so it
        // follows the user's font scale.
        val padding = (16 * resources.displayMetrics.density).toInt()
        label.setPadding(padding, padding, padding, padding)
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        label.gravity = Gravity.CENTER_VERTICAL
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        isClickable = true
        isFocusable = true
        val outValue = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            setBackgroundResource(outValue.resourceId)
        }
    }

    fun setupButton(text: String, onClick: () -> Unit) {
        label.text = text
        // The whole row is announced with the text, not only the label.
        contentDescription = text
        setOnClickListener { onClick() }
    }
}
