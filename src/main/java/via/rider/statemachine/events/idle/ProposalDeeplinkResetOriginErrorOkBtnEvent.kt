package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the OK button of the proposal deeplink error dialog.
 */
class ProposalDeeplinkResetOriginErrorOkBtnEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
