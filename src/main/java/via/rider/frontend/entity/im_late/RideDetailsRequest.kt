package via.rider.frontend.entity.im_late

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Asks for the booking details of the given rides.
 */
data class RideDetailsRequest(
    @get:JsonProperty("ride_ids") val rideIds: List<Long>
)
