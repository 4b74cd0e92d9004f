/*
 * Contract for one piece of transition logic. A handler lists the exact event classes it takes,
 * may narrow them to state–event pairs to win ties with other handlers, checks that the event may
 * arrive in the current state, then computes the next state.
 */
package via.statemachine.interfaces;

import java.util.Collections;
import java.util.List;

import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.StateEventPair;
import via.statemachine.exceptions.IllegalEventInStateException;

/**
 * Turns an event and the current state into the next state.
 */
public interface IEventHandler {

    /**
     * The exact event classes this handler accepts.
     */
    List<Class<? extends Event>> getHandledEvents();

    /**
     * @return the next state, or null when the event leads nowhere
     */
    State handleEvent(State state, Event event);

    /**
     * When several handlers accept the same event, the one declaring a pair whose state class the
     * current state is an instance of gets it (the most specific state class wins).
     */
    default List<StateEventPair> getHandledStateEventPairs() {
        // An empty list claims no pair, so this handler wins no tie for any state.
        return Collections.emptyList();
    }

    /**
     * Throws when the event restricts the states it may arrive in and the given state is none of
     * them.
     */
    default void verifyRequiredState(State state, Event event) throws IllegalEventInStateException {
        List<Class<? extends State>> supportedStates = event.getSupportedCurrentStates();
        // A null or empty list puts no limit on the state. isInstance lets subclasses of a listed
        // class pass, and null entries are skipped. Example: a list holding class A with a current
        // state of a subclass of A returns; a current state of an unrelated class throws.
        if (supportedStates == null || supportedStates.isEmpty()) {
            return;
        }
        for (Class<? extends State> supportedState : supportedStates) {
            if (supportedState != null && supportedState.isInstance(state)) {
                return;
            }
        }
        throw new IllegalEventInStateException(state, event, "Event is not supported in the current state");
    }
}
