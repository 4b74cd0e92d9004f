/*
 * A use case that is itself a function type, so callers invoke it directly with the points and
 * padding and hand the result to the map camera.
 */
package via.rider.features.common.use_case

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The camera that frames places on the map: one place is centred at street zoom, several are
 * framed together with [padding] pixels around them, and none leave the camera where it is.
 */
class CommonZoomUseCase : (List<ViaLatLng>, Int) -> CameraUpdate? {

    override fun invoke(points: List<ViaLatLng>, padding: Int): CameraUpdate? =
        when (points.size) {
            0 -> null
            // One point gets the fixed zoom 16 and ignores padding.
            1 -> CameraUpdateFactory.newLatLngZoom(points.first().googleStyleLatLng, SINGLE_POINT_ZOOM)
            else -> {
                val bounds = LatLngBounds.Builder().apply {
                    points.forEach { include(it.googleStyleLatLng) }
                }.build()
                // Padding is in pixels on every side; a bounds update can only be applied once the
                // map view has been laid out, because framing needs its size.
                CameraUpdateFactory.newLatLngBounds(bounds, padding)
            }
        }

    private companion object {
        const val SINGLE_POINT_ZOOM = 16f
    }
}
