package via.rider.features.trip_details.usecase.zoom_padding

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.ZoomButtonState
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.util.GeoUtils

class PointsZoomCamera(mapElementsSizeAdapter: ZoomButtonState): ZoomPadding(mapElementsSizeAdapter),
    (MapElements?, List<ViaLatLng>) -> CameraUpdate? {

    override fun invoke(
        mapElementsModels: MapElements?,
        points: List<ViaLatLng>
    ): CameraUpdate? {
        // Ensure at least two points
        if (points.size < 2) {
            return null
        }

        // Extract the northern and southern latitude limits from points
        val start = points.maxOf { it.lat } // Max latitude
        // North and south limits come from all points, not just the endpoints, so every point
        // falls inside the box.
        val destination = points.minOf { it.lat } // Min latitude

        // Calculate bounds based on start and destination
        val bounds = Pair(
            LatLng(start, points.minOf { it.lng }), // Min longitude for the north-west corner
            LatLng(destination, points.maxOf { it.lng }) // Max longitude for the south-east corner
        )

        // Padding from all markers
        val markers = mapElementsModels?.markers?: listOf()
        // All markers count here, unfiltered; with no map elements the padding is zero.
        val maxPadding = this.maxModelSize(markers)


        val latLngBounds = LatLngBounds.Builder()
        latLngBounds.include(bounds.first)
        latLngBounds.include(bounds.second)
        // Corners under 340 metres apart would zoom in too far, so the camera centres on their
        // midpoint at fixed zoom 16 and ignores padding.
        if (GeoUtils.distanceMeters(bounds.first, bounds.second) < 340) {
            return CameraUpdateFactory.newLatLngZoom(GeoUtils.midpoint(bounds.first, bounds.second), 16f)
        }

        val latLngBoundsBuilder = latLngBounds.build()
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder,
            maxPadding
        )
        return cameraUpdate
    }
}
