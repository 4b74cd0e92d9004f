/*
 * Filtered listener: one callback carries the new state, the previous state and a change type
 * saying which of three changes concerning the subscribed state type happened.
 */
package via.statemachine.interfaces;

import via.statemachine.State;

/**
 * Told only of changes that concern the state type it subscribed with: entering a state of that
 * type, a payload change of such a state, and leaving it.
 */
public interface SpecificStateChangeListener {

    enum StateChangeType {
        /** A new state of the subscribed type became current. */
        STATE_ENTERED,
        /** The current state of the subscribed type was reused with a new payload. */
        PAYLOAD_CHANGED,
        /** The machine left a state of the subscribed type for a state of another type. */
        STATE_EXITED
    }

    /**
     * Both states arrive together with the kind of change, so one method serves entering, payload
     * change and exit.
     */
    void onStateChanged(State newState, State previousState, StateChangeType stateChangeType);
}
