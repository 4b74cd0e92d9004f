package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Asks to let the rider pick the origin inside its manual-selection area before proposals are
 * requested.
 */
class ShowOriginManualSelectionBeforeProposalEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
