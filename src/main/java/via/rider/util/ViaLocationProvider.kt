package via.rider.util

import android.location.Location
import kotlinx.coroutines.flow.Flow

/**
 * Where the rider's device is. Every answer is null when the location permission is missing or
 * the device has no fix.
 */
interface ViaLocationProvider {

    /** The last location this provider knows, without asking the device. */
    val lastKnownLocation: Location?

    /** Every location this provider learns, starting with the last known one. */
    val userLocationFlow: Flow<Location?>

    /** The same as [lastKnownLocation]. */
    fun getLastLocation(): Location?

    /** The same as [lastKnownLocation]. */
    fun getLocation(): Location?

    /** Asks the device for a fresh location. */
    suspend fun getCurrentLocation(): Location?

    /** A fresh location, or the last known one when none comes in time. */
    suspend fun fetchCurrentLocation(): Location?
}
