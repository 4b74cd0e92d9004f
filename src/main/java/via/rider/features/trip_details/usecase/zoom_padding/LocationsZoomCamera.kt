/*
 * Builds a camera update that frames every resolvable location in the map elements, padded by the
 * inherited largest element size, or returns null when there are none.
 */
package via.rider.features.trip_details.usecase.zoom_padding

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.ZoomButtonState

class LocationsZoomCamera(
    mapElementsSizeAdapter: ZoomButtonState
): ZoomPadding(mapElementsSizeAdapter), (MapElements?) -> CameraUpdate? {

    override fun invoke(mapElementsModels: MapElements?): CameraUpdate?  {
        // Null elements, a null location list or locations whose location() is null all reduce to
        // null or empty here, so the !! below only runs with non-null elements.
        val locations = mapElementsModels?.locations?.mapNotNull { it.location() }?.map { it.googleStyleLatLng }
        if (locations.isNullOrEmpty()) {
            return null
        }


        // For example, points (10, 20) and (12, 18) give corners (12, 18) and (10, 20).
        val bounds = Pair(
            LatLng(locations.maxOf { it.latitude }, locations.minOf { it.longitude }), // North-west corner
            LatLng(locations.minOf { it.latitude } , locations.maxOf { it.longitude }) // South-east corner
        )

        val latLngBounds = LatLngBounds.Builder()

        latLngBounds.include(bounds.first)
        latLngBounds.include(bounds.second)


        val latLngBoundsBuilder = latLngBounds.build()
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder,
            maxPadding(mapElementsModels!!))
        return  cameraUpdate
    }
}
