package via.rider.features.proposal.usecase

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * ProposalCameraBounds
 *
 * Utility responsible for building the Google Maps CameraUpdate used to
 * frame the proposal route on the map.
 *
 * Example
 * -------
 *
 * ```
 * val cameraBounds = ProposalCameraBounds()
 *
 * val update = cameraBounds.buildCameraUpdate(
 *     origin = origin,
 *     destination = destination
 * )
 *
 * if (update != null) {
 *     googleMap.animateCamera(update)
 * }
 * ```
 *
 * Coordinate Strategy
 * -------------------
 *
 * The bounds are expanded on all sides before building the camera update,
 * with extra room above the northern edge.
 */
class ProposalCameraBounds {

    /**
     * Build a camera update containing both route endpoints.
     *
     * @param origin start location of the route
     * @param destination destination location of the route
     * @param paddingHorizontalRatio extra horizontal margin ratio applied before camera calculation
     * @param paddingVerticalRatio extra vertical margin ratio applied before camera calculation
     *
     * @return CameraUpdate or null if coordinates are missing
     */
    fun buildCameraUpdate(
        origin: LatLng?,
        destination: LatLng?,
        paddingHorizontalRatio: Float = 0.45F,
        paddingVerticalRatio: Float = 0.1F
    ): CameraUpdate? {

        // Either endpoint missing gives no camera update, so the caller must skip moving the
        // camera.
        if (origin == null || destination == null) return null

        val baseBounds = LatLngBounds.Builder()
            .include(origin)
            .include(destination)
            .build()

        // Spans are zero when both points coincide, which makes all padding zero and the bounds
        // collapse to a single point.
        val latSpan = baseBounds.northeast.latitude - baseBounds.southwest.latitude
        val lngSpan = baseBounds.northeast.longitude - baseBounds.southwest.longitude
        val latPadding = latSpan * paddingVerticalRatio
        val lngPadding = lngSpan * paddingHorizontalRatio

        // Lower padding uses the plain vertical ratio, while the top gets 2.5 times that, leaving
        // more room above the route.
        val bottomLeft = LatLng(
            baseBounds.southwest.latitude - latPadding,
            baseBounds.southwest.longitude - lngPadding
        )
        // Example with default ratios and a 0.1 degree latitude span and 0.2 degree longitude
        // span: 0.01 below, 0.025 above, 0.09 on each side.
        val topRight = LatLng(
            baseBounds.northeast.latitude + (latPadding * 2.5F),
            baseBounds.northeast.longitude + lngPadding
        )
        val bounds = LatLngBounds.Builder()
            .include(bottomLeft)
            .include(topRight)
            .build()

        // Zero pixel padding, because the margin is already built into the bounds themselves.
        return CameraUpdateFactory.newLatLngBounds(bounds, 0)
    }

    companion object
}
