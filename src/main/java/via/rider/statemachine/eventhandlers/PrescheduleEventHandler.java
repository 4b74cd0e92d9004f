package via.rider.statemachine.eventhandlers;

import java.util.Arrays;
import java.util.List;

import via.rider.statemachine.events.GetCityResponseEvent;
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent;
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent;
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent;
import via.rider.statemachine.events.proposal.ClickCancelPrescheduleProposalButtonEvent;
import via.rider.statemachine.events.proposal.OnTimeSlotsProposalExpiredEvent;
import via.rider.statemachine.events.proposal.SetTimeSlotsButtonClickEvent;
import via.rider.statemachine.events.proposal.ValidatePrescheduledRideRequestSentEvent;
import via.rider.statemachine.events.proposal.ValidatePreschedulesRideResponseEvent;
import via.rider.statemachine.events.proposal.preschedule.ClickBookReturnEvent;
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerNextStepEvent;
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerPreviousStepEvent;
import via.rider.statemachine.events.proposal.preschedule.OnPrescheduleMultiLegRequestProposalEvent;
import via.rider.statemachine.events.proposal.preschedule.OnPrescheduleMultiLegResetToInitialEvent;
import via.rider.statemachine.events.proposal.preschedule.PrescheduleExtraPassengersResponseEvent;
import via.rider.statemachine.events.proposal.preschedule.PrescheduleProposalZoomTimerFinishedEvent;
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTimeslotsMethodsResponseEvent;
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTimeslotsResponseEvent;
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTravelReasonResponseEvent;
import via.rider.statemachine.events.proposal.preschedule.ValidatePrescheduledRideResponseProcessedEvent;
import via.rider.statemachine.events.proposal.preschedule.error.TravelReasonErrorEvent;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.interfaces.IEventHandler;

/**
 * Dispatches preschedule flow events to one handler method per event type; the list below and the
 * chain in handleEvent must be kept in step.
 */
public interface PrescheduleEventHandler extends IEventHandler {

  /**
   * An event added here without a matching branch in handleEvent is accepted but yields a null
   * state.
   */
  @Override
  default List<Class<? extends Event>> getHandledEvents() {
    // Back button, previous step and the legacy reset events also appear in
    // ProposalFlowEventHandler, so a class implementing both must serve both flows with one method
    // each.
    return Arrays.asList(
        PrescheduleTimeslotsResponseEvent.class,
        PrescheduleTimeslotsMethodsResponseEvent.class,
        GetCityResponseEvent.class,
        FlowTrackerNextStepEvent.class,
        FlowTrackerPreviousStepEvent.class,
        ValidatePrescheduledRideRequestSentEvent.class,
        ValidatePreschedulesRideResponseEvent.class,
        ValidatePrescheduledRideResponseProcessedEvent.class,
        PrescheduleExtraPassengersResponseEvent.class,
        TravelReasonErrorEvent.class,
        PrescheduleTravelReasonResponseEvent.class,
        ClickCancelPrescheduleProposalButtonEvent.class,
        ClickBookReturnEvent.class,
        ClickActivityBackButtonEvent.class,
        SetTimeSlotsButtonClickEvent.class,
        PrescheduleProposalZoomTimerFinishedEvent.class,
        OnPrescheduleMultiLegRequestProposalEvent.class,
        OnPrescheduleMultiLegResetToInitialEvent.class,
        OnTimeSlotsProposalExpiredEvent.class,
        LegacyResetDropoffEvent.class,
        LegacyResetPickupEvent.class
    );
  }

  @Override
  default State handleEvent(State state, Event event) {

    // The state is verified before any branch runs, so every handler method can rely on it.
    verifyRequiredState(state, event);

    // Stays null when no branch matches.
    State resultState = null;

    // Each branch compares exact classes, so event subclasses never match and fall through to
    // null.
    if (PrescheduleTimeslotsResponseEvent.class.equals(event.getClass()))
    {
        resultState = onPrescheduleTimeslotsResponse(state, (PrescheduleTimeslotsResponseEvent) event);
    }
    else if (PrescheduleTimeslotsMethodsResponseEvent.class.equals(event.getClass()))
    {
        resultState = onTimeslotsMethodsResponse(state, (PrescheduleTimeslotsMethodsResponseEvent) event);
    }
      else if (GetCityResponseEvent.class.equals(event.getClass()))
      {
          resultState = onGetCityResponse(state, (GetCityResponseEvent) event);
      }
      else if (FlowTrackerNextStepEvent.class.equals(event.getClass()))
      {
          resultState = onFlowTrackerNextStep(state, (FlowTrackerNextStepEvent) event);
      }
      else if (FlowTrackerPreviousStepEvent.class.equals(event.getClass()))
      {
          resultState = onFlowTrackerPreviousStep(state, (FlowTrackerPreviousStepEvent) event);
      }
      else if (ValidatePrescheduledRideRequestSentEvent.class.equals(event.getClass()))
      {
          resultState = onValidatePrescheduledRideRequestSent(state, (ValidatePrescheduledRideRequestSentEvent) event);
      }
      else if (ValidatePreschedulesRideResponseEvent.class.equals(event.getClass()))
      {
          resultState = onValidatePreschedulesRideResponse(state, (ValidatePreschedulesRideResponseEvent) event);
      }
      else if (ValidatePrescheduledRideResponseProcessedEvent.class.equals(event.getClass()))
      {
          resultState = onValidatePrescheduledRideResponseProcessed(state, (ValidatePrescheduledRideResponseProcessedEvent) event);
      }
      else if(PrescheduleExtraPassengersResponseEvent.class.equals(event.getClass()))
    {
        resultState = onPrescheduleExtraPassengersResponse(state, (PrescheduleExtraPassengersResponseEvent) event);
    }
      else if(TravelReasonErrorEvent.class.equals(event.getClass()))
      {
          resultState = onTravelReasonError(state,(TravelReasonErrorEvent) event);
      }
      else if(PrescheduleTravelReasonResponseEvent.class.equals(event.getClass()))
      {
          resultState = onPrescheduleTravelReasonResponse(state, (PrescheduleTravelReasonResponseEvent) event);
      }
      else if(ClickCancelPrescheduleProposalButtonEvent.class.equals(event.getClass()))
      {
          resultState = onClickCancelPrescheduleProposalButton(state,(ClickCancelPrescheduleProposalButtonEvent) event);
      }
      else if(ClickBookReturnEvent.class.equals(event.getClass()))
      {
          resultState = onClickBookReturn(state,(ClickBookReturnEvent) event);
      }
      else if (ClickActivityBackButtonEvent.class.equals(event.getClass()))
      {
          resultState = onClickActivityBackButton(state, (ClickActivityBackButtonEvent) event);
      }
      else if(SetTimeSlotsButtonClickEvent.class.equals(event.getClass()))
      {
          resultState = onSetTimeSlotsButtonClick(state,(SetTimeSlotsButtonClickEvent) event);
      }
      else if(PrescheduleProposalZoomTimerFinishedEvent.class.equals(event.getClass()))
      {
          resultState = onPrescheduleProposalZoomTimerFinished(state,(PrescheduleProposalZoomTimerFinishedEvent) event);
      }
      else if(OnPrescheduleMultiLegRequestProposalEvent.class.equals(event.getClass()))
      {
          resultState = onPrescheduleMultiLegRequestProposal(state, (OnPrescheduleMultiLegRequestProposalEvent) event);
      }
      else if(OnPrescheduleMultiLegResetToInitialEvent.class.equals(event.getClass()))
      {
          resultState = onPrescheduleMultiLegResetToInitial(state,(OnPrescheduleMultiLegResetToInitialEvent) event);
      }
      else if (OnTimeSlotsProposalExpiredEvent.class.equals(event.getClass())) {
        resultState = onTimeSlotsProposalExpired(state, (OnTimeSlotsProposalExpiredEvent) event);
      }
      else if(LegacyResetDropoffEvent.class.equals(event.getClass()))
      {
          resultState = onLegacyResetDropoff(state, (LegacyResetDropoffEvent) event);
      }
      else if(LegacyResetPickupEvent.class.equals(event.getClass()))
      {
          resultState = onLegacyResetPickup(state, (LegacyResetPickupEvent) event);
      }

    // Null means the event was not one of the listed classes.
    return resultState;
  }

    /**
     * Preschedule Timeslots Methods Response event handler.
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onTimeslotsMethodsResponse(State state, PrescheduleTimeslotsMethodsResponseEvent returnEvent);

    /**
     * Preschedule Timeslots Response event handler.
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onPrescheduleTimeslotsResponse(State state,
                                         PrescheduleTimeslotsResponseEvent returnEvent);

    /**
     * Get city response event handler.
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onGetCityResponse(State state,
                            GetCityResponseEvent returnEvent);

    /**
     * Event raised when there's a 'Next Step' user action
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onFlowTrackerNextStep(State state, FlowTrackerNextStepEvent returnEvent);

    /**
     * Event raised when there's a 'Previous Step' user action
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onFlowTrackerPreviousStep(State state, FlowTrackerPreviousStepEvent returnEvent);

    /**
     * Event raised when the validate prescheduled ride request is sent
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onValidatePrescheduledRideRequestSent(State state, ValidatePrescheduledRideRequestSentEvent returnEvent);

    /**
     * Event raised when the validate prescheduled ride response arrives
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onValidatePreschedulesRideResponse(State state, ValidatePreschedulesRideResponseEvent returnEvent);

    /**
     * Event raised when the validate prescheduled ride response has been processed
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onValidatePrescheduledRideResponseProcessed(State state, ValidatePrescheduledRideResponseProcessedEvent returnEvent);

    /**
     * Event raised when the extra passengers response arrives
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onPrescheduleExtraPassengersResponse(State state, PrescheduleExtraPassengersResponseEvent returnEvent);

    /**
     * Event raised when a travel reason error occurs
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onTravelReasonError(State state,TravelReasonErrorEvent returnEvent);

    /**
     * Event raised when the travel reason response arrives
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onPrescheduleTravelReasonResponse(State state, PrescheduleTravelReasonResponseEvent returnEvent);

    /**
     * Event raised when the user clicks on the Cancel button
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onClickCancelPrescheduleProposalButton(State state,ClickCancelPrescheduleProposalButtonEvent returnEvent);

    /**
     * Event raised when the user clicks on the Book Return button
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onClickBookReturn(State state,ClickBookReturnEvent returnEvent);

    /**
     * Event raised when the user clicks on the Back button
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onClickActivityBackButton(State state, ClickActivityBackButtonEvent returnEvent);

    /**
     * Event raised when the user clicks on the SetTimeSlots button
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onSetTimeSlotsButtonClick(State state,SetTimeSlotsButtonClickEvent returnEvent);

    /**
     * Event raised when the preschedule proposal zoom timer finishes
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onPrescheduleProposalZoomTimerFinished(State state,PrescheduleProposalZoomTimerFinishedEvent returnEvent);

    /**
     * Event raised when a multilegrequest is sent for a preschedule request
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onPrescheduleMultiLegRequestProposal(State state, OnPrescheduleMultiLegRequestProposalEvent returnEvent);

    /**
     * Event raised when a multilegrequest for a preschedule request gets reset to initial
     *
     * @param state
     * @param returnEvent
     * @return next state
     */
    State onPrescheduleMultiLegResetToInitial(State state, OnPrescheduleMultiLegResetToInitialEvent returnEvent);

    /**
     * Event raised when the timeslots proposal has expired on the client side.
     *
     * @param state current state of the state machine.
     * @param returnEvent current event.
     * @return next state.
     */
    State onTimeSlotsProposalExpired(State state, OnTimeSlotsProposalExpiredEvent returnEvent);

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
