/*
 * Parses a hex string into an ARGB color and picks black text when the color's luminance is above
 * 0.5, white otherwise.
 */
package via.rider.features.proposal.mapper

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import via.rider.features.proposal.model.LineColor

/**
 * Turns the server's line colors ("#RRGGBB" or "#AARRGGBB", the "#" optional) into [LineColor]s,
 * with black or white text, whichever reads better on the line color.
 */
object LineColorMapper {

    /**
     * Null when [hexColor] is missing or not a color.
     */
    @JvmStatic
    fun map(hexColor: String?): LineColor? {
        val color = parse(hexColor) ?: return null
        return LineColor(color = color, textColor = if (color.luminance() > 0.5f) Color.Black else Color.White)
    }

    /** Same as [map]. */
    @JvmStatic
    fun mapLineColor(hexColor: String?): LineColor? = map(hexColor)

    private fun parse(hexColor: String?): Color? {
        val hex = hexColor?.trim()?.removePrefix("#") ?: return null
        val argb = when (hex.length) {
            // Six digits get full opacity: "1E88E5" parses to 0x1E88E5, and OR-ing with 0xFF000000
            // gives 0xFF1E88E5; lengths other than six or eight, such as "FFF", give null.
            6 -> hex.toLongOrNull(16)?.let { it or 0xFF000000 }
            8 -> hex.toLongOrNull(16)
            else -> null
        } ?: return null
        // toInt keeps the low 32 bits, which Color(Int) reads as ARGB.
        return Color(argb.toInt())
    }
}
