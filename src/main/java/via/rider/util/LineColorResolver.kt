package via.rider.util

import android.content.Context
import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.pelvevan.design_system.DesignSystemHolder
import kotlin.jvm.JvmStatic

/**
 * Line color resolver for line drawings.
 */
object LineColorResolver {

    /**
     * Resolves the Android ARGB color for line drawings.
     * Uses theme primary font color when line color is missing.
     */
    @JvmStatic
    fun parseLineColor(context: Context, lineColorHex: String?): Int {
        return if (lineColorHex.isNullOrEmpty()) {
            DesignSystemHolder.ThemeProvider.instance.colors(context).primaryFontColor.toArgb()
        } else {
            // Color.parseColor throws IllegalArgumentException for text that is not a valid color
            // such as "#RRGGBB".
            Color.parseColor(lineColorHex)
        }
    }
}
