package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Signals that origin and destination are set and proposals can be requested. The payload is
 * optional and may be a prescheduled-ride revalidation payload or a public transport timetable
 * selection.
 */
class DestinationIsReadyForProposalEvent : Event<Any>() {

    /**
     * Any payload is accepted, so the type is the root class.
     */
    override fun getPayloadClassType(): Class<*> = Any::class.java
}
