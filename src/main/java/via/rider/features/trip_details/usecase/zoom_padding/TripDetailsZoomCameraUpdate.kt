/*
 * Turns a list of points into a camera move. No points gives no move, one point gets a fixed zoom
 * around it, and several points get a bounds frame. That frame is padded from the map elements
 * when they are given.
 */
package via.rider.features.trip_details.usecase.zoom_padding

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.ZoomButtonState
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The camera for a trip details zoom: a single point is centered at street zoom; several points
 * are framed together, padded by the largest map element.
 */
class TripDetailsZoomCameraUpdate(
    mapElementsSizeAdapter: ZoomButtonState,
) : ZoomPadding(mapElementsSizeAdapter), (MapElements?, List<ViaLatLng>) -> CameraUpdate? {

    override fun invoke(mapElementsModels: MapElements?, points: List<ViaLatLng>): CameraUpdate? =
        when (points.size) {
            // An empty list builds no update, so callers get null.
            0 -> null
            1 -> CameraUpdateFactory.newLatLngZoom(points.first().googleStyleLatLng, SINGLE_POINT_ZOOM)
            else -> {
                val bounds = LatLngBounds.Builder().apply {
                    points.forEach { include(it.googleStyleLatLng) }
                }.build()
                // Without map elements the bounds get no padding. For example, two points with
                // null elements are framed edge to edge.
                CameraUpdateFactory.newLatLngBounds(bounds, mapElementsModels?.let { maxPadding(it) } ?: 0)
            }
        }

    private companion object {
        const val SINGLE_POINT_ZOOM = 16f
    }
}
