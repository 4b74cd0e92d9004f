package via.rider.statemachine.eventhandlers;

import java.util.Arrays;
import java.util.List;

import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent;
import via.rider.statemachine.events.idle.DestinationIsReadyForProposalEvent;
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent;
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent;
import via.rider.statemachine.events.proposal.OnMultiLegResetToInitialEvent;
import via.rider.statemachine.events.proposal.RebookExpiredPreschdeuledProposalEvent;
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerPreviousStepEvent;
import via.rider.statemachine.events.toolbar.ChangePersonaErrorEvent;
import via.rider.statemachine.events.toolbar.ChangePersonaRequestSent;
import via.rider.statemachine.events.toolbar.PaymentMethodClickedEvent;
import via.rider.statemachine.events.toolbar.PersonaChangeResponseEvent;
import via.rider.statemachine.events.toolbar.ProfileSwitcherClickedEvent;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.interfaces.IEventHandler;

/**
 * Dispatches proposal flow events to one handler method per event type; getHandledEvents and
 * handleEvent must list the same classes.
 */
public interface ProposalFlowEventHandler extends IEventHandler {

    @Override
    default List<Class<? extends Event>> getHandledEvents() {

        // Several of these classes are shared with PrescheduleEventHandler, whose methods have the
        // same signatures.
        return Arrays.asList(
                DestinationIsReadyForProposalEvent.class,
                RebookExpiredPreschdeuledProposalEvent.class,
                ClickActivityBackButtonEvent.class,
                PaymentMethodClickedEvent.class,
                ProfileSwitcherClickedEvent.class,
                ChangePersonaRequestSent.class,
                ChangePersonaErrorEvent.class,
                PersonaChangeResponseEvent.class,
                OnMultiLegResetToInitialEvent.class,
                FlowTrackerPreviousStepEvent.class,
                LegacyResetDropoffEvent.class,
                LegacyResetPickupEvent.class
        );
    }

    @Override
    default State handleEvent(State state, Event event) {

        // The state is verified first, so handler methods need not check it again.
        verifyRequiredState(state, event);

        State resultState = null;

        // Exact class matching, so a subclass of a listed event returns null.
        if (DestinationIsReadyForProposalEvent.class.equals(event.getClass())) {
            resultState = onDestinationIsReadyForProposal(state, (DestinationIsReadyForProposalEvent) event);
        } else if (RebookExpiredPreschdeuledProposalEvent.class.equals(event.getClass())) {
            resultState = onRebookExpiredPrescheduledProposal(state, (RebookExpiredPreschdeuledProposalEvent) event);
        } else if (ClickActivityBackButtonEvent.class.equals(event.getClass())) {
            resultState = onClickActivityBackButton(state, (ClickActivityBackButtonEvent) event);
        } else if (PaymentMethodClickedEvent.class.equals(event.getClass())) {
            resultState = onPaymentMethodClicked(state, (PaymentMethodClickedEvent) event);
        } else if (ProfileSwitcherClickedEvent.class.equals(event.getClass())) {
            resultState = onProfileSwitcherClicked(state, (ProfileSwitcherClickedEvent) event);
        } else if (ChangePersonaRequestSent.class.equals(event.getClass())) {
            resultState = onChangePersonaRequestSent(state, (ChangePersonaRequestSent) event);
        } else if (ChangePersonaErrorEvent.class.equals(event.getClass())) {
            resultState = onChangePersonaError(state, (ChangePersonaErrorEvent) event);
        } else if (PersonaChangeResponseEvent.class.equals(event.getClass())) {
            resultState = onPersonaChangeResponse(state, (PersonaChangeResponseEvent) event);
        } else if (OnMultiLegResetToInitialEvent.class.equals(event.getClass())) {
            resultState = onMultiLegResetToInitial(state, (OnMultiLegResetToInitialEvent) event);
        } else if (FlowTrackerPreviousStepEvent.class.equals(event.getClass())) {
            resultState = onFlowTrackerPreviousStep(state, (FlowTrackerPreviousStepEvent) event);
        } else if (LegacyResetDropoffEvent.class.equals(event.getClass())) {
            resultState = onLegacyResetDropoff(state, (LegacyResetDropoffEvent) event);
        } else if (LegacyResetPickupEvent.class.equals(event.getClass())) {
            resultState = onLegacyResetPickup(state, (LegacyResetPickupEvent) event);
        }

        // Null when the event matched no branch.
        return resultState;
    }

    /**
     * Event to handle rebooking an expired prescheduled proposal
     *
     * @param state
     * @param event
     * @return next state
     */
    State onRebookExpiredPrescheduledProposal(State state, RebookExpiredPreschdeuledProposalEvent event);

    /**
     * Event to handle DestinationIsReadyForProposalEvent
     *
     * @param state
     * @param event
     * @return next state
     */
    State onDestinationIsReadyForProposal(State state, DestinationIsReadyForProposalEvent event);

    /**
     * Event to handle Click Activity Back button
     *
     * @param state
     * @param event
     * @return next state
     */
    State onClickActivityBackButton(State state, ClickActivityBackButtonEvent event);

    /**
     * onPaymentMethodClicked
     *
     * @param state
     * @param event
     * @return
     */
    State onPaymentMethodClicked(State state, PaymentMethodClickedEvent event);

    /**
     * onProfileSwitcherClicked
     *
     * @param state
     * @param event
     * @return
     */
    State onProfileSwitcherClicked(State state, ProfileSwitcherClickedEvent event);

    /**
     * Event raised when there's a 'Previous Step' user action
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onFlowTrackerPreviousStep(State state, FlowTrackerPreviousStepEvent returnEvent);

    /**
     * onChangePersonaRequestSent
     *
     * @param state
     * @param event
     * @return
     */
    State onChangePersonaRequestSent(State state, ChangePersonaRequestSent event);

    /**
     * onChangePersonaError
     *
     * @param state
     * @param event
     * @return
     */
    State onChangePersonaError(State state, ChangePersonaErrorEvent event);

    /**
     * onPersonaChangeResponse
     *
     * @param state
     * @param event
     * @return
     */
    State onPersonaChangeResponse(State state, PersonaChangeResponseEvent event);

    /**
     * Event raised when multi leg resets to initial state
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onMultiLegResetToInitial(State state, OnMultiLegResetToInitialEvent returnEvent);

    /**
     * Event raised when a resetting drop-off occurs
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onLegacyResetDropoff(State state, LegacyResetDropoffEvent returnEvent);

    /**
     * Event raised when a resetting pick-up occurs
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onLegacyResetPickup(State state, LegacyResetPickupEvent returnEvent);
}
