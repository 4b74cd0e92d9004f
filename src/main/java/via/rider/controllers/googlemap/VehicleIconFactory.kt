/*
 * Renders an ETA label as a pill-shaped bitmap for a map marker. The text is 12sp bold, padded 8dp
 * left and right and 4dp top and bottom, and the bitmap is sized to fit it exactly.
 */
package via.rider.controllers.googlemap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Draws the map icon of a public transport vehicle: its arrival time in a pill of the line's
 * colour, with the text in black or white, whichever reads better on that colour.
 */
class VehicleIconFactory(context: Context) {

    private val displayMetrics = context.resources.displayMetrics

    fun createIcon(eta: String, color: Int): BitmapDescriptor {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = px(TypedValue.COMPLEX_UNIT_SP, 12f)
            typeface = Typeface.DEFAULT_BOLD
            // Luminance runs from 0 to 1; a colour above 0.5, such as yellow, gets black text, and
            // a darker one, such as navy, gets white.
            this.color = if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
        }
        val horizontalPadding = px(TypedValue.COMPLEX_UNIT_DIP, 8f)
        val verticalPadding = px(TypedValue.COMPLEX_UNIT_DIP, 4f)
        val textWidth = textPaint.measureText(eta)
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        // Pixel sizes are truncated: at density 2, text 50px wide gives 50 + 2 × 16 = 82px.
        // coerceAtLeast keeps both sides at 1 or more, because createBitmap rejects a size of
        // zero.
        val width = (textWidth + 2 * horizontalPadding).toInt().coerceAtLeast(1)
        val height = (textHeight + 2 * verticalPadding).toInt().coerceAtLeast(1)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        // Using half the height as the corner radius makes the short ends full semicircles.
        val radius = height / 2f
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, backgroundPaint)
        // ascent is negative, so a baseline at verticalPadding − ascent puts the top of the text
        // exactly verticalPadding below the top edge.
        canvas.drawText(eta, horizontalPadding, verticalPadding - fontMetrics.ascent, textPaint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun px(unit: Int, value: Float): Float = TypedValue.applyDimension(unit, value, displayMetrics)
}
