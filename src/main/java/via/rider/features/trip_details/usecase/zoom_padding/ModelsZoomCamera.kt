/*
 * Frames the first two given points, padded by the largest booking or multi-leg marker rather than
 * by every element model as the base padding rule does.
 */
package via.rider.features.trip_details.usecase.zoom_padding

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import via.rider.features.map.BookingMarkerModel
import via.rider.features.map.MapElements
import via.rider.features.map.MultiLegMarkerModel
import via.rider.features.zoom_button.ZoomButtonState
import via.rider.frontend.entity.location.ViaLatLng

class ModelsZoomCamera(mapElementsSizeAdapter: ZoomButtonState) :
    ZoomPadding(mapElementsSizeAdapter), (MapElements?, List<ViaLatLng>) -> CameraUpdate?
{

    /**
     * Other marker types are left out, so padding is the largest size among these markers, or 0
     * when none match.
     */
    override fun maxPadding(mapElementsModels: MapElements): Int {
        // Filter markers
        val markers = mapElementsModels.markers.filter { it is BookingMarkerModel || it is MultiLegMarkerModel }
        return maxModelSize(markers)
    }

    override fun invoke(
        mapElementsModels: MapElements?,
        points: List<ViaLatLng>
    ): CameraUpdate? {
        // Fewer than two points or null elements produce no update; points beyond the second are
        // converted but do not affect the bounds.
        if (points.size >= 2 && mapElementsModels != null) {
            val latLngs = points.map { it.googleStyleLatLng }
            // Bounds span only the first two points
            val latLngBounds = LatLngBounds.Builder()
                .include(latLngs[0])
                .include(latLngs[1])
                .build()
            return CameraUpdateFactory.newLatLngBounds(latLngBounds, maxPadding(mapElementsModels))
        }
        return null
    }
}
