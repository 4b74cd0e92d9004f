/*
 * Types the timeslots methods answer event by a PrescheduledTimeslotsMethodsResponse, distinct
 * from the per-method timeslots answer.
 */
package via.rider.statemachine.events.proposal.preschedule

import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse
import via.statemachine.Event

/**
 * Delivers the timeslots methods answer.
 */
class PrescheduleTimeslotsMethodsResponseEvent : Event<PrescheduledTimeslotsMethodsResponse>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<PrescheduledTimeslotsMethodsResponse> = PrescheduledTimeslotsMethodsResponse::class.java
}
