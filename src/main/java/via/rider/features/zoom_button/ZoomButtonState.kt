/*
 * Used as a padding function: every element gets the same value, the marker height dimension, read
 * once at construction.
 */
package via.rider.features.zoom_button

import android.content.Context
import ridewithvia.RMVOnDemand.R
import via.rider.features.map.MapElementModel

/**
 * How much room a map element needs around the framed area when the camera zooms, in pixels: the
 * height of a marker, so markers at the edge of the frame stay fully visible.
 */
class ZoomButtonState(context: Context) : (MapElementModel) -> Int {

    private val markerHeight: Int = context.resources.getDimensionPixelSize(R.dimen.marker_height)

    /**
     * Ignores the model, so every kind of element pads equally.
     */
    override fun invoke(model: MapElementModel): Int = markerHeight
}
