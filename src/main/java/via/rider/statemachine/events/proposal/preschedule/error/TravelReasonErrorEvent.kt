/*
 * Types the travel reasons failure event by an Exception payload.
 */
package via.rider.statemachine.events.proposal.preschedule.error

import via.statemachine.Event

/**
 * Reports a failed travel reasons request.
 */
class TravelReasonErrorEvent : Event<Exception>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<Exception> = Exception::class.java
}
