/*
 * Common parent of the trip states; it adds only the showServiceAreas flag.
 */
package via.rider.statemachine.states;

import via.statemachine.State;

/**
 * Base of every state of the trip state machine.
 */
public abstract class BaseRiderTripState<Payload> extends State<Payload> {

    /**
     * Whether the map shows the service areas while this state is active.
     */
    public boolean showServiceAreas() {
        // The default is true, so a state hides the areas only by overriding this.
        return true;
    }
}
