/*
 * Turns toolbar profile and payment events into a rebuilt copy of the current state. Each handler
 * first writes the shared payload's core payload, then asks the state machine to build a state of
 * the same class as the current one carrying that payload, so the update must come before the
 * build. The screen recorded in the payment view payload comes from the current state's type.
 */
package via.rider.statemachine.eventhandlers

import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.interfaces.IPayloadWithCore
import via.rider.statemachine.events.toolbar.ChangePersonaErrorEvent
import via.rider.statemachine.events.toolbar.ChangePersonaRequestSent
import via.rider.statemachine.events.toolbar.PaymentMethodClickedEvent
import via.rider.statemachine.events.toolbar.PersonaChangeResponseEvent
import via.rider.statemachine.events.toolbar.ProfileSwitcherClickedEvent
import via.rider.statemachine.payload.PaymentViewPayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.proposal.ProposalState
import via.smvvm.payload.AlertDialogPayload
import via.statemachine.State
import via.statemachine.StateMachine

/**
 * Handles toolbar persona change and payment method events by rebuilding the current state
 */
class PersonaChangeHandler(
    private val stateMachine: StateMachine,
    private val state: State<*>,
    private val payload: IPayloadWithCore
) {

    /**
     * Clears any payment view and shows an alert with the event's message; a null event payload
     * throws NullPointerException.
     */
    fun onChangePersonaError(event: ChangePersonaErrorEvent): State<*> {
        payload.corePayload.paymentViewPayload = null
        payload.corePayload.alertDialogPayload = AlertDialogPayload.Builder().setMessage(event.payload!!.message).build()
        return stateMachine.buildState(State.Builder(state.javaClass).setPayload(payload))
    }

    /**
     * Marks the profile change SENT, which falls between PENDING on a switcher click and SUCCESS
     * on the response.
     */
    fun onChangePersonaRequestSent(event: ChangePersonaRequestSent?): State<*> {
        payload.corePayload.paymentViewPayload = PaymentViewPayload(
            accessFromScreenFromState,
            PaymentViewPayload.PaymentViewAction.CHANGE_PROFILES,
            PaymentViewPayload.PersonaChangeStatus.SENT
        )
        return stateMachine.buildState(State.Builder(state.javaClass).setPayload(payload))
    }

    /**
     * Opens the payment screen; no persona change status applies here, so it is null.
     */
    fun onPaymentMethodClicked(event: PaymentMethodClickedEvent?): State<*> {
        payload.corePayload.paymentViewPayload =
            PaymentViewPayload(accessFromScreenFromState, PaymentViewPayload.PaymentViewAction.OPEN_PAYMENT, null)
        return stateMachine.buildState(State.Builder(state.javaClass).setPayload(payload))
    }

    fun onPersonaChangeResponse(event: PersonaChangeResponseEvent?): State<*> {
        payload.corePayload.paymentViewPayload = PaymentViewPayload(
            accessFromScreenFromState,
            PaymentViewPayload.PaymentViewAction.CHANGE_PROFILES,
            PaymentViewPayload.PersonaChangeStatus.SUCCESS
        )
        return stateMachine.buildState(State.Builder(state.javaClass).setPayload(payload))
    }

    /**
     * First step of the profile switch, recorded with status PENDING.
     */
    fun onProfileSwitcherClicked(event: ProfileSwitcherClickedEvent?): State<*> {
        payload.corePayload.paymentViewPayload = PaymentViewPayload(
            accessFromScreenFromState,
            PaymentViewPayload.PaymentViewAction.CHANGE_PROFILES,
            PaymentViewPayload.PersonaChangeStatus.PENDING
        )
        return stateMachine.buildState(State.Builder(state.javaClass).setPayload(payload))
    }

    /**
     * Maps the current state to a screen: origin to SetPickup, destination to SetDropoff, proposal
     * to Proposal, and any other state to null.
     */
    private val accessFromScreenFromState: AccessFromScreenEnum?
        get() {
            return if (state is SetOriginState) {
                AccessFromScreenEnum.SetPickup
            } else if (state is SetDestinationState) {
                AccessFromScreenEnum.SetDropoff
            } else if (state is ProposalState) {
                AccessFromScreenEnum.Proposal
            } else {
                null
            }
        }
}
