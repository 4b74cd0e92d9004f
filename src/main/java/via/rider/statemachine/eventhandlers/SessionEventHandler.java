/*
 * Dispatches seven session-level events to abstract handlers an implementer supplies: auth errors,
 * proposal deep links, help visibility and ride rating outcomes. getHandledEvents lists the
 * accepted classes, and handleEvent maps each one to its method. Adding an event therefore needs a
 * list entry, a branch and a new abstract method.
 */
package via.rider.statemachine.eventhandlers;

import java.util.Arrays;
import java.util.List;

import via.rider.statemachine.events.AuthErrorEvent;
import via.rider.statemachine.events.feedback.OnRateRideCancelledEvent;
import via.rider.statemachine.events.feedback.OnRateRideDismissedEvent;
import via.rider.statemachine.events.feedback.OnRateRideSubmittedEvent;
import via.rider.statemachine.events.idle.HelpSupportVisibilityChangeEvent;
import via.rider.statemachine.events.idle.ProposalDeeplinkResetOriginErrorOkBtnEvent;
import via.rider.statemachine.events.proposal.ProposalDeeplinkIsReadyEvent;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.interfaces.IEventHandler;

public interface SessionEventHandler extends IEventHandler {

  @Override
  default List<Class<? extends Event>> getHandledEvents() {
    // Every class listed here has a matching branch in handleEvent below; the two must be kept in
    // step.
    return Arrays.asList(
        AuthErrorEvent.class,
        ProposalDeeplinkIsReadyEvent.class,
        ProposalDeeplinkResetOriginErrorOkBtnEvent.class,
        HelpSupportVisibilityChangeEvent.class,
        OnRateRideCancelledEvent.class,
        OnRateRideDismissedEvent.class,
        OnRateRideSubmittedEvent.class);
  }

  @Override
  default State handleEvent(State state, Event event) {

    // Runs before dispatch for every event, so it applies even to events that match no branch.
    verifyRequiredState(state, event);

    State resultState = null;

    // Branches compare exact classes with equals, not instanceof, so a subclass of a listed event
    // falls through every branch.
    if (AuthErrorEvent.class.equals(event.getClass())) {
      resultState = onAuthError(state, (AuthErrorEvent) event);
    } else if (ProposalDeeplinkIsReadyEvent.class.equals(event.getClass())) {
      resultState = onProposalDeeplinkReady(state, (ProposalDeeplinkIsReadyEvent) event);
    } else if (ProposalDeeplinkResetOriginErrorOkBtnEvent.class.equals(event.getClass())) {
      resultState = onProposalDeeplinkResetOriginErrorOkBtn(state, (ProposalDeeplinkResetOriginErrorOkBtnEvent) event);
    } else if (HelpSupportVisibilityChangeEvent.class.equals(event.getClass())) {
      resultState = onHelpSupportVisibilityChange(state, (HelpSupportVisibilityChangeEvent) event);
    } else if (OnRateRideCancelledEvent.class.equals(event.getClass())) {
      // The three rating outcomes (cancelled, dismissed and submitted) are separate events with
      // separate handlers, so a change to the rating flow may need all three.
      resultState = onRateRideCancelled(state, (OnRateRideCancelledEvent) event);
    } else if (OnRateRideDismissedEvent.class.equals(event.getClass())) {
      resultState = onRateRideDismissed(state, (OnRateRideDismissedEvent) event);
    } else if (OnRateRideSubmittedEvent.class.equals(event.getClass())) {
      resultState = onRateRideSubmitted(state, (OnRateRideSubmittedEvent) event);
    }

    // Null when no branch matched; otherwise whatever the chosen handler returned, which may
    // itself be null.
    return resultState;
  }

  /**
   * onAuthError
   *
   * @param state
   * @param event
   * @return
   */
  State onAuthError(State state, AuthErrorEvent event);

  /**
   * onHelpSupportVisibilityChange
   *
   * @param state
   * @param event
   * @return
   */
  State onHelpSupportVisibilityChange(State state, HelpSupportVisibilityChangeEvent event);

  /**
   * onProposalDeeplinkReady
   *
   * @param state
   * @param event
   * @return next state
   */
  State onProposalDeeplinkReady(State state, ProposalDeeplinkIsReadyEvent event);

  /**
   * onProposalDeeplinkResetOriginErrorOkBtn
   *
   * @param state
   * @param event
   * @return next state
   */
  State onProposalDeeplinkResetOriginErrorOkBtn(State state, ProposalDeeplinkResetOriginErrorOkBtnEvent event);

  /**
   * onRateRideCancelled
   *
   * @param state
   * @param event
   * @return next state
   */
  State onRateRideCancelled(State state, OnRateRideCancelledEvent event);

  /**
   * onRateRideDismissed
   *
   * @param state
   * @param event
   * @return next state
   */
  State onRateRideDismissed(State state, OnRateRideDismissedEvent event);

  /**
   * onRateRideSubmitted
   *
   * @param state
   * @param event
   * @return next state
   */
  State onRateRideSubmitted(State state, OnRateRideSubmittedEvent event);
}
