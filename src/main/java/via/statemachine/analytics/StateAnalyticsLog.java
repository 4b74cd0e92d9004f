/*
 * State-entry log whose name is computed from the transition each time prepare runs.
 */
package via.statemachine.analytics;

import via.statemachine.State;

/**
 * A log sent when a state is entered (see {@link via.statemachine.annotations.AutoStateAnalytics});
 * its name and parameters come from the entered state and the one before it.
 */
public abstract class StateAnalyticsLog<S extends State> extends AbstractAnalyticsLog {

    private String mName;

    public abstract String getName(S newState, State previousState);

    public abstract void addAnalyticsParams(S newState, State previousState);

    /**
     * Fills the name and parameters for the given transition.
     */
    public void prepare(S newState, State previousState) {
        // Name first, then parameters; getName() is null before prepare, and preparing again keeps
        // earlier parameters except keys written anew.
        mName = getName(newState, previousState);
        addAnalyticsParams(newState, previousState);
    }

    @Override
    public String getName() {
        return mName;
    }
}
