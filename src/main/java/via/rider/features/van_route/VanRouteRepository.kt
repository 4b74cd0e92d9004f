package via.rider.features.van_route

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.map.MapElements
import via.rider.frontend.entity.location.LocationFix

/**
 * The van's route and position during the rider's ride, and the map elements drawn from them.
 */
interface VanRouteRepository {

    /** The van's last known position; null before the first fix. */
    fun getBearingFlow(): StateFlow<LatLng?>

    /** A new van position and bearing arrived. */
    fun updateBearing(bearing: LocationFix?)

    /** Fetches the route again when the ride's route or status changed. */
    suspend fun updateRouteIfNeeded(rideState: CurrentRideState)

    /** Whether the last drawn route has points. */
    fun isRouteShown(): Boolean

    /** Whether the last drawn route has more than one point. */
    fun hasMultipleStops(): Boolean

    /** Removes the route and its elements from the map. */
    fun clear()

    /** The map elements of the route: the van, its stops, the line and the dropoff. */
    fun getMapElements(): Flow<MapElements?>

    /** Same as [getMapElements]. */
    fun observeVanRouteMapElements(): Flow<MapElements?> = getMapElements()

    /** Same as [getMapElements]. */
    fun getVanRouteFlow(): Flow<MapElements?> = getMapElements()

    /** Same as [getBearingFlow]: the van positions the camera follows. */
    fun getVanLocations(): StateFlow<LatLng?> = getBearingFlow()

    /** Same as [isRouteShown]. */
    fun isVanRouteShown(): Boolean = isRouteShown()

    /** Whether the van's position is known and drawn. */
    fun isVanLocationShown(): Boolean = getBearingFlow().value != null

    /** Same as [clear]. */
    fun clearVanRoute() = clear()

    /** Same as [clear]. */
    fun reset() = clear()
}
