/*
 * Routes OnInvalidPrescheduleTimeEvent to the one abstract handler an implementer supplies;
 * handleEvent calls verifyRequiredState first and then compares exact classes.
 */
package via.rider.statemachine.eventhandlers;

import java.util.Arrays;
import java.util.List;

import via.rider.statemachine.events.proposal.preschedule.error.OnInvalidPrescheduleTimeEvent;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.interfaces.IEventHandler;

public interface InvalidPrescheduleTimeEventHandler extends IEventHandler {

  /**
   * This single-entry list declares the only event type the handler accepts.
   */
  @Override
  default List<Class<? extends Event>> getHandledEvents() {
    return Arrays.asList(OnInvalidPrescheduleTimeEvent.class);
  }

  @Override
  default State handleEvent(State state, Event event) {

    verifyRequiredState(state, event);

    State resultState = null;

    // Exact class equality means a subclass of the event is not matched, and the method then
    // returns null.
    if (OnInvalidPrescheduleTimeEvent.class.equals(event.getClass())) {
      resultState = handleInvalidPrescheduleTime(state, (OnInvalidPrescheduleTimeEvent) event);
    }

    return resultState;
  }

  /**
   * Handles an invalid preschedule time.
   *
   * @param state
   * @param onInvalidPrescheduleTimeEvent
   * @return next state
   */
  State handleInvalidPrescheduleTime(State state, OnInvalidPrescheduleTimeEvent onInvalidPrescheduleTimeEvent);
}
