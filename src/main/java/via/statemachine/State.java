/*
 * The state's subclass is its identity, and TypeAndPayload holds its payload. Two package-private
 * flags link a state to StateMachine: mIsReused tells whether buildState handed back the current
 * instance, and the notification request tells transitionTo whether listeners must hear of that
 * reuse. The Builder only records choices; StateMachine.buildState reads them through
 * package-private getters and does the creation.
 */
package via.statemachine;

import com.fasterxml.jackson.annotation.JsonIgnore;

import via.statemachine.exceptions.IllegalPayloadException;
import via.statemachine.exceptions.IllegalStatePayloadException;

/**
 * A state of a {@link StateMachine}. States are made by the machine from a {@link Builder}; a
 * builder that reuses the last state hands back the current instance (marked reused) when it has
 * the requested class.
 */
public abstract class State<Payload> extends TypeAndPayload<Payload> implements StateInterface<Payload> {

    /**
     * Kept out of JSON, since it describes this instance's role in the machine rather than the
     * state's content.
     */
    @JsonIgnore
    private boolean mIsReused = false;

    /**
     * Set when a reused instance is handed back with a new payload or with forced notification;
     * the machine then tells the listeners even though the instance did not change.
     */
    @JsonIgnore
    private boolean mNotificationRequested = false;

    protected State() {
    }

    @JsonIgnore
    public boolean isReused() {
        return mIsReused;
    }

    /**
     * Package-private, so only classes in this package set it; buildState sets it to true for a
     * reused instance and to false for a new one.
     */
    void setReused(boolean reused) {
        mIsReused = reused;
    }

    void requestNotification(boolean requested) {
        mNotificationRequested = requested;
    }

    /**
     * Reads and clears the notification request.
     */
    boolean consumeNotificationRequest() {
        // Clearing on read makes one request answer for one transition; a second read returns
        // false.
        boolean requested = mNotificationRequested;
        mNotificationRequested = false;
        return requested;
    }

    @Override
    @JsonIgnore
    public Payload getStatePayload() {
        return getPayload();
    }

    @Override
    protected void validatePayloadType(Payload payload) {
        // Boxing lets an Integer payload pass for a declared int.
        Class<?> expectedType = PayloadTypes.boxed(getPayloadClassType());
        if (payload != null && expectedType != null && !expectedType.isInstance(payload)) {
            // The message names the state class and both payload classes.
            throw new IllegalStatePayloadException(getClass(), payload,
                    "payload must be a " + expectedType.getName() + " but is a " + payload.getClass().getName());
        }
    }

    @Override
    protected void validatePayloadContent(Payload payload) throws IllegalPayloadException {
        if (payload == null && isPayloadRequired()) {
            throw new IllegalStatePayloadException(getClass(), null, "payload is required");
        }
    }

    /**
     * A static factory that lets callers fix S with State.<S>builder(...), as EventHandler does.
     */
    public static <S extends State> Builder<S> builder(Class<? extends S> stateClass) {
        return new Builder<>(stateClass);
    }

    /**
     * Describes the state to build: its class, its payload (when none is set, the current state's
     * payload is carried over if it fits), whether the current instance may be reused (the
     * default) and whether listeners must be told even of an unchanged reused state.
     */
    public static class Builder<S extends State> {

        private final Class<? extends S> mStateClass;
        private Object mPayload;
        /**
         * Tells an explicit null apart from no payload: with the flag set, a null replaces the
         * current payload instead of letting it carry over.
         */
        private boolean mHasPayload = false;
        /**
         * Defaults to true, so building the current state's class returns the same instance unless
         * this is turned off.
         */
        private boolean mReuseLastState = true;
        /**
         * Matters only for a reused instance; a new instance always reaches the listeners.
         */
        private boolean mForceNotifyListeners = false;

        public Builder(Class<? extends S> stateClass) {
            if (stateClass == null) {
                throw new IllegalArgumentException("stateClass cannot be null");
            }
            mStateClass = stateClass;
        }

        public Builder<S> setPayload(Object payload) {
            mPayload = payload;
            mHasPayload = true;
            return this;
        }

        public Builder<S> setReuseLastState(boolean reuseLastState) {
            mReuseLastState = reuseLastState;
            return this;
        }

        public Builder<S> setForceNotifyListeners(boolean forceNotifyListeners) {
            mForceNotifyListeners = forceNotifyListeners;
            return this;
        }

        public Class<? extends S> getStateClass() {
            return mStateClass;
        }

        /**
         * Package-private readers used by StateMachine.buildState.
         */
        Object getPayload() {
            return mPayload;
        }

        boolean hasPayload() {
            return mHasPayload;
        }

        boolean isReuseLastState() {
            return mReuseLastState;
        }

        boolean isForceNotifyListeners() {
            return mForceNotifyListeners;
        }
    }
}
