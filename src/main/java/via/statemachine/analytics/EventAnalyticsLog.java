/*
 * Event-driven log whose name is computed anew on each prepare call rather than fixed by the
 * class.
 */
package via.statemachine.analytics;

import via.statemachine.Event;
import via.statemachine.State;

/**
 * A log sent when an event moves the machine on from a state; its name and parameters come from
 * that state and the event.
 */
public abstract class EventAnalyticsLog<E extends Event> extends AbstractAnalyticsLog {

    private String mName;

    public abstract String getName(State previousState, E event);

    public abstract void addAnalyticsParams(State previousState, E event);

    /**
     * Fills the name and parameters for the given state and event.
     */
    public void prepare(State previousState, E event) {
        // The name is set before parameters are added; until prepare runs getName() returns null,
        // and a second call replaces the name while parameters collect in the same map.
        mName = getName(previousState, event);
        addAnalyticsParams(previousState, event);
    }

    @Override
    public String getName() {
        return mName;
    }
}
