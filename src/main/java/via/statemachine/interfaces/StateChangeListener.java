/*
 * Unfiltered counterpart that gets the new and the previous state on every change.
 */
package via.statemachine.interfaces;

import via.statemachine.State;

/**
 * Told of every state change of the machine it subscribed to.
 */
public interface StateChangeListener {

    void onStateChanged(State state, State previousState);
}
