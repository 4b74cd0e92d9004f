/*
 * Types the prescheduled validation answer event by a ValidatePrescheduledRideResponse from the
 * frontend response package.
 */
package via.rider.statemachine.events.proposal

import via.rider.frontend.response.ValidatePrescheduledRideResponse
import via.statemachine.Event

/**
 * Delivers the answer to the prescheduled ride validation request.
 */
class ValidatePreschedulesRideResponseEvent : Event<ValidatePrescheduledRideResponse>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ValidatePrescheduledRideResponse> = ValidatePrescheduledRideResponse::class.java
}
