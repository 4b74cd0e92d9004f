package via.rider.managers

/**
 * Represents the current state of a ride for the purposes of heartbeat polling.
 *
 * This class is used to encapsulate information about the status of a ride, specifically
 * whether the user is currently in a ride and if the ride is close to the pickup location.
 *
 * @property isDuringRide Indicates whether the user is currently in a ride.
 * @property isRideCloseToPickup Indicates whether the ride is close to the pickup location.
 */
data class HeartBeatRideData(
    val isDuringRide: Boolean,
    val isRideCloseToPickup: Boolean
)
