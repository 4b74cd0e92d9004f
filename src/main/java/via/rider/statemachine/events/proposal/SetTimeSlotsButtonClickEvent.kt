package via.rider.statemachine.events.proposal

import via.statemachine.Event

/**
 * Fired by the set-time button of the timeslots screen.
 */
class SetTimeSlotsButtonClickEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
