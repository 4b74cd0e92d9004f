/*
 * Handlers subclass this class to reach the machine that owns them. Every buildState overload
 * funnels into StateMachine.buildState, so reuse of the current instance and payload carry-over
 * follow the machine's rules. buildEvent goes through Event.Builder, so the event it returns
 * passes the machine's builder check.
 */
package via.statemachine;

import via.statemachine.interfaces.IEventHandler;

/**
 * Base of the event handlers registered with a {@link StateMachine}: gives them the machine and
 * shorthands for building states and events. The event list and the dispatch to handler methods
 * come from the handler interface a subclass implements.
 */
public abstract class EventHandler implements IEventHandler {

    private final StateMachine mStateMachine;

    public EventHandler(StateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    public StateMachine getStateMachine() {
        return mStateMachine;
    }

    public <S extends State> S buildState(State.Builder<S> builder) {
        return mStateMachine.buildState(builder);
    }

    public <S extends State> S buildState(Class<? extends S> stateClass) {
        return buildState(State.<S>builder(stateClass));
    }

    public <S extends State> S buildState(Class<? extends S> stateClass, boolean reuseLastState) {
        // Passing false forces a new instance even when the current state already has this class.
        return buildState(State.<S>builder(stateClass).setReuseLastState(reuseLastState));
    }

    public <S extends State> S buildState(Class<? extends S> stateClass, Object payload) {
        // The payload set here replaces the current one, even when it is null; without it, a new
        // state may carry over the current payload.
        return buildState(State.<S>builder(stateClass).setPayload(payload));
    }

    public <S extends State> S buildState(Class<? extends S> stateClass, Object payload, boolean reuseLastState) {
        return buildState(State.<S>builder(stateClass).setPayload(payload).setReuseLastState(reuseLastState));
    }

    /**
     * Makes an event without a payload, e.g. to hand it to another handler method directly.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E extends Event> E buildEvent(Class<E> eventClass) {
        // Uses a raw builder, since E carries no payload type; no payload is set unless the event
        // requires one.
        return (E) new Event.Builder(eventClass).build();
    }
}
