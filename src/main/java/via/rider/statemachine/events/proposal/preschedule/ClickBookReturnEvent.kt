/*
 * Types the book-return event by a PrescheduledRecurringRideResponse from the frontend response
 * package.
 */
package via.rider.statemachine.events.proposal.preschedule

import via.rider.frontend.response.PrescheduledRecurringRideResponse
import via.statemachine.Event

/**
 * Fired by the book-return button after a booking; carries the booking response.
 */
class ClickBookReturnEvent : Event<PrescheduledRecurringRideResponse>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<PrescheduledRecurringRideResponse> = PrescheduledRecurringRideResponse::class.java
}
