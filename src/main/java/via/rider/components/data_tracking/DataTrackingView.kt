/*
 * Builds, in code, a row for one consent choice: the title and an optional description stacked on
 * the left, and a switch on the right. setModel copies a model's texts and flags into the views
 * and keeps its consent type. A caller collecting the choices then reads getKey and isChecked from
 * each row.
 */
package via.rider.components.data_tracking

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import via.rider.components.CustomTextView

/**
 * One kind of data tracking the rider can allow or refuse (analytics, marketing, ...): its title,
 * what it is for, and a switch. A kind the rider cannot refuse shows its switch on and locked.
 */
class DataTrackingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * A kind of data tracking as the consent screen lists it.
     */
    interface Model {
        /** The consent type the choice is saved under. */
        fun getConsentType(): String
        fun getTitle(): String?
        fun getDescription(): String?
        /** Whether the rider allowed it so far. */
        fun isGranted(): Boolean
        /** Whether the rider may change it. */
        fun isEnabled(): Boolean
    }

    private val titleView = CustomTextView(context)
    private val descriptionView = CustomTextView(context)
    private val switch = SwitchCompat(context)
    /**
     * Empty until setModel runs.
     */
    private var key: String = ""

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Converts 16 dp to pixels, truncated toward zero by toInt; at density 2.0, for example,
        // the padding is 32 px on every side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        texts.addView(titleView)
        texts.addView(descriptionView)
        // Width 0 with weight 1 gives the texts all the space the switch leaves, so long texts
        // wrap instead of pushing the switch off the row.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch)
    }

    fun setModel(model: Model) {
        key = model.getConsentType()
        titleView.text = model.getTitle()
        descriptionView.text = model.getDescription()
        descriptionView.visibility = if (model.getDescription().isNullOrEmpty()) GONE else VISIBLE
        switch.isEnabled = model.isEnabled()
        // A kind the rider may not change is shown on even when not granted, so isChecked reports
        // true for it while the switch cannot be toggled.
        switch.isChecked = model.isGranted() || !model.isEnabled()
        switch.contentDescription = model.getTitle()
    }

    /**
     * The consent type of the shown kind.
     */
    fun getKey(): String = key

    fun isChecked(): Boolean = switch.isChecked
}
