/*
 * Pairs a ride status with a millisecond timestamp that defaults to construction time.
 */
package via.rider.features.liveactivity.entities

import via.rider.frontend.entity.ride.RideStatus

data class PendingForChangeRideStatus(
    val currentStatus: RideStatus?,
    val timestamp: Long = System.currentTimeMillis(),
)
