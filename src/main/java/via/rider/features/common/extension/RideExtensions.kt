/*
 * Tells whether a heartbeat's current ride is boarded; null anywhere gives false.
 */
package via.rider.features.common.extension

import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.response.HeartBeatResponse

fun HeartBeatResponse?.isBoarded() = this?.currentRideDetails?.rideStatus == RideStatus.BOARDED
