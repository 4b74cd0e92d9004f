/*
 * Keeps the rejected state and event and appends their class names to the message, for example
 * "msg [state: a.Idle, event: null]" when the event is null.
 */
package via.statemachine.exceptions;

import via.statemachine.Event;
import via.statemachine.State;

/**
 * An event arrived in a state that does not accept it.
 */
public class IllegalEventInStateException extends StateMachineException {

    private final State mState;
    private final Event mEvent;

    public IllegalEventInStateException(State state, Event event, String message) {
        super(message + " [state: " + (state != null ? state.getClass().getName() : "null")
                + ", event: " + (event != null ? event.getClass().getName() : "null") + "]", true);
        mState = state;
        mEvent = event;
    }

    public State getState() {
        return mState;
    }

    public Event getEvent() {
        return mEvent;
    }
}
