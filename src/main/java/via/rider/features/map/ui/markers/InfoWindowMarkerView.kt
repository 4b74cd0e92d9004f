/*
 * Builds a single-label view in code and renders it to a bitmap for the vehicle pickup marker.
 * Padding and corner radius are set in dp and converted with the screen density, and the text size
 * is set in sp. The stop decides only the text; colours, shape and size are fixed.
 */
package via.rider.features.map.ui.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ridewithvia.RMVOnDemand.R
import via.rider.components.map.MarkerBaseView
import via.rider.features.map.InfoStopModel

/**
 * The info window above a vehicle pickup, drawn into a bitmap: a dark rounded bubble saying
 * "pickup", or, with [showTime] and a known time, the pickup time.
 */
class InfoWindowMarkerView(
    context: Context,
    stop: InfoStopModel?,
    showTime: Boolean,
) : FrameLayout(context) {

    init {
        val horizontalPadding = dp(12f)
        val verticalPadding = dp(6f)
        val label = TextView(context).apply {
            // The time is shown only when showTime is on and the time is not blank; a null stop,
            // null time or blank time all fall back to the pickup string.
            text = stop?.time?.takeIf { showTime && it.isNotBlank() }
                ?: context.getString(R.string.pickup_string)
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            background = GradientDrawable().apply {
                // The dp conversion uses the display density, e.g. 16 dp at density 2 gives 32 px,
                // and toInt truncates any fraction.
                cornerRadius = dp(16f).toFloat()
                setColor(ContextCompat.getColor(context, R.color.black))
            }
        }
        // The label wraps its text and is centred, so the bubble is only as wide as what it says.
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * The getter renders the view again on every read; nothing is cached.
     */
    val bitmap: Bitmap
        get() = MarkerBaseView.renderToBitmap(this)

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
