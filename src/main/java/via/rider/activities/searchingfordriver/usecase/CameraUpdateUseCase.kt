/*
 * Reads the current ride state on every call and turns its pickup or origin coordinates into a
 * Maps camera move at a fixed zoom.
 */
package via.rider.activities.searchingfordriver.usecase

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import via.rider.features.liveactivity.manager.RideStateReader

/**
 * The camera move that centres the map on the pickup of the ride being searched for: the pickup
 * point, else the rider's origin; null while the ride has neither.
 */
class CameraUpdateUseCase(private val rideStateReader: RideStateReader) {

    fun getCameraUpdate(): CameraUpdate? {
        val state = rideStateReader.rideState
        // A set pickup always wins, even without coordinates: a pickup whose latlng is null gives
        // null, and the origin is not tried.
        val location = (state.pickupLocation ?: state.origin)?.latlng ?: return null
        return CameraUpdateFactory.newLatLngZoom(location.googleStyleLatLng, PICKUP_ZOOM)
    }

    companion object {
        private const val PICKUP_ZOOM = 16f
    }
}
