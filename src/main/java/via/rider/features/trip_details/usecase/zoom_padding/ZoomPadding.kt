/*
 * Supplies padding for the zoom cameras: each model is sized through the ZoomButtonState call, and
 * the largest size becomes the padding.
 */
package via.rider.features.trip_details.usecase.zoom_padding

import via.rider.features.map.MapElementModel
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.ZoomButtonState

open class ZoomPadding(
    private val mapElementsSizeAdapter: ZoomButtonState,
) {

    fun maxModelSize(models: List<MapElementModel>): Int {
        val sizes = models.map { mapElementsSizeAdapter(it) }
        // An empty list yields 0 padding.
        return sizes.maxOrNull() ?: 0
    }

    open fun maxPadding(mapElementsModels: MapElements): Int =
        maxModelSize(mapElementsModels.elements.map { it.model })
}
