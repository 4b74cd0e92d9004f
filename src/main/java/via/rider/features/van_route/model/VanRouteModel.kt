package via.rider.features.van_route.model

import com.google.android.gms.maps.model.LatLng
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RoutePoint
import via.rider.frontend.entity.location.LocationFix

/**
 * The van's route during the rider's ride, as fetched and then snapped to the van's position.
 *
 * @property status The ride status the route was fetched for.
 * @property locationFix The van's last position and bearing.
 * @property location The rider's dropoff.
 * @property routePoints The route's points; stop points carry their stop id.
 * @property stopPoints The locations of the route's stops.
 * @property distance The distance from the dropoff at which the rider is notified.
 * @property eta The time to the dropoff, once boarded; 0 otherwise.
 * @property selectedStop The stop shown with its details; the others are drawn as dots.
 */
data class VanRouteModel(
    val status: RideStatus?,
    val locationFix: LocationFix?,
    val location: LatLng?,
    val routePoints: List<RoutePoint>,
    val stopPoints: List<ViaLatLng>,
    val distance: Double?,
    val eta: Double,
    val selectedStop: ViaLatLng? = null,
) {
    /**
     * The route point at [stopPoint], or null when the route has none there.
     */
    fun stopPointFor(stopPoint: ViaLatLng): RoutePoint? =
        routePoints.firstOrNull { it.latLng?.lat == stopPoint.lat && it.latLng?.lng == stopPoint.lng }
}
