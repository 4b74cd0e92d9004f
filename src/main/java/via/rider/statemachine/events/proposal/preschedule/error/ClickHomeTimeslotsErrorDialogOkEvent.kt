package via.rider.statemachine.events.proposal.preschedule.error

import via.statemachine.Event

/**
 * Fired by the OK button of the home timeslots error dialog.
 */
class ClickHomeTimeslotsErrorDialogOkEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
