/*
 * Each pair says that a handler takes this event when the state is of this type.
 * StateMachine.findEventHandler reads the pairs only when more than one handler accepts the same
 * event.
 */
package via.statemachine;

/**
 * A state class together with an event class; an event handler lists the pairs it is responsible
 * for when other handlers accept the same event.
 */
public class StateEventPair {

    private final Class<? extends State> mStateClass;
    private final Class<? extends Event> mEventClass;

    public StateEventPair(Class<? extends State> stateClass, Class<? extends Event> eventClass) {
        mStateClass = stateClass;
        mEventClass = eventClass;
    }

    public Class<? extends State> getStateClass() {
        return mStateClass;
    }

    public Class<? extends Event> getEventClass() {
        return mEventClass;
    }

    /**
     * True for this pair's event class and a state that is an instance of this pair's state class.
     */
    public boolean matches(State state, Event event) {
        // The event class must match exactly, so an event subclass does not match its parent's
        // pair, while the state may be any subclass of the state class; a null state never
        // matches.
        return event != null && mEventClass.equals(event.getClass()) && mStateClass.isInstance(state);
    }

    @Override
    public String toString() {
        return "StateEventPair{" + mStateClass.getSimpleName() + ", " + mEventClass.getSimpleName() + "}";
    }
}
