/*
 * Types the per-method timeslots answer by a PrescheduledTimeslotsResponse payload.
 */
package via.rider.statemachine.events.proposal.preschedule

import via.rider.frontend.response.PrescheduledTimeslotsResponse
import via.statemachine.Event

/**
 * Delivers the timeslots answer for one timeslots method.
 */
class PrescheduleTimeslotsResponseEvent : Event<PrescheduledTimeslotsResponse>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<PrescheduledTimeslotsResponse> = PrescheduledTimeslotsResponse::class.java
}
