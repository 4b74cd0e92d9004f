package via.rider.components.map

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import via.rider.infra.logging.ViaLogger
import ridewithvia.RMVOnDemand.R

/**
 * Accessibility marker based on [MarkerBaseView] base view.
 */

class AccessibilityMarkerMultipleView(context: Context) : MarkerBaseView(context) {
    var LOGGER: ViaLogger = ViaLogger.getLogger(MarkerBitmapBuilder::class.java)

    private var accessibilityBgView: AppCompatImageView? = null
    private var accessibilityIconView: AppCompatImageView? = null

    private fun setMarkerIcon(imageView: AppCompatImageView?,
                              @DrawableRes drawable: Int?,
                              color: String?) {
        // A null drawable leaves the view unchanged, and the color is then ignored too.
        drawable?.let {
            imageView?.setImageResource(it)
            if (color != null) {
                try {
                    // An unparseable color only logs a warning; the resource set just above stays,
                    // shown without a tint.
                    imageView?.imageTintList =
                        ColorStateList.valueOf(Color.parseColor(color))
                } catch (e: Exception) {
                    LOGGER.warning("setMarkerIcon failed", e)
                }
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.poi_accessibility_marker_multiple_view

    override fun findViews() {
        // Views stay null until the base view calls this after inflating the layout; the setters
        // tolerate that through safe calls.
        accessibilityBgView = findViewById(R.id.ivAccessibilityBg)
        accessibilityIconView = findViewById(R.id.ivAccessibilityIcon)
    }

    /**
     * Sets the background and icon view of the poi accessibility marker view
     * @param drawableIconRes drawable resId for the icon
     * @param drawableBgRes drawable resId for the background
     * @param color color hex, (eg: #FF0000) for the tint of this accessibility icon.
     */
    fun setIconAndBackground(@DrawableRes drawableIconRes: Int?,
                             @DrawableRes drawableBgRes: Int?,
                             color: String?) {
        // Both resources are required; if either is null neither view is touched, so the marker
        // never shows only half its icon.
        if (drawableIconRes == null || drawableBgRes == null) {
            return
        }
        // The color tints only the icon; the background keeps its drawable's own colors.
        setMarkerIcon(accessibilityIconView, drawableIconRes, color)
        setMarkerIcon(accessibilityBgView, drawableBgRes, null)
    }
}
