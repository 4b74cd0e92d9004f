/*
 * Creates a ZoomButton with its view id and its LinearLayout placement already set.
 */
package via.rider.features.zoom_button.ui

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import ridewithvia.RMVOnDemand.R

/**
 * Builds the map's zoom button for the drawer container's button row.
 */
object ZoomButtonFactory {

    @JvmStatic
    fun create(context: Context): ZoomButton =
        ZoomButton(context).apply {
            id = R.id.zoomButton
            // These params only take effect inside a LinearLayout; END gravity aligns the
            // wrap-sized button to the parent's end edge.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { gravity = Gravity.END }
        }
}
