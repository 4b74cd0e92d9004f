/*
 * An event's subclass is its identity, and TypeAndPayload holds its optional payload. The two
 * validation overrides raise IllegalEventPayloadException for a payload of the wrong class or for
 * a missing required one. The Builder creates the instance through TypeAndPayload.create, marks it
 * as builder-made and only then sets the payload; StateMachine.dispatch(Event) rejects an event
 * that skipped this step.
 */
package via.statemachine;

import java.util.Collections;
import java.util.List;

import via.statemachine.exceptions.IllegalEventPayloadException;
import via.statemachine.exceptions.IllegalPayloadException;

/**
 * An event sent to a {@link StateMachine}. Events are made by an {@link Builder}.
 */
public abstract class Event<Payload> extends TypeAndPayload<Payload> {

    /**
     * Marker for payload types made for events.
     */
    public interface IEventPayload {
    }

    protected Event() {
    }

    /**
     * The states this event may arrive in (instances of these classes); empty means any state.
     */
    public List<Class<? extends State>> getSupportedCurrentStates() {
        return Collections.emptyList();
    }

    @Override
    protected void validatePayloadType(Payload payload) {
        // Boxing the expected type lets an Integer payload pass when the declared type is int.
        Class<?> expectedType = PayloadTypes.boxed(getPayloadClassType());
        // A null payload or an undeclared type passes here; whether null is allowed is decided by
        // validatePayloadContent.
        if (payload != null && expectedType != null && !expectedType.isInstance(payload)) {
            throw new IllegalEventPayloadException(this, payload, expectedType.getName(), payload.getClass().getName());
        }
    }

    @Override
    protected void validatePayloadContent(Payload payload) throws IllegalPayloadException {
        if (payload == null && isPayloadRequired()) {
            Class<?> expectedType = getPayloadClassType();
            // The message names the expected class, or reads "a payload" when the event declares
            // no type.
            throw new IllegalEventPayloadException(this, null,
                    expectedType != null ? expectedType.getName() : "a payload", "no payload");
        }
    }

    /**
     * Describes the event to send: its class and optionally its payload. The type argument is the
     * payload type of the event class.
     */
    public static class Builder<P> {

        private final Class<? extends Event> mEventClass;
        private Object mPayload;
        /**
         * Records whether setPayload was called, so an explicit null can be told apart from no
         * payload at all.
         */
        private boolean mHasPayload = false;

        /**
         * The nested wildcard ties P to the event class's payload type at compile time.
         */
        public Builder(Class<? extends Event<? extends P>> eventClass) {
            if (eventClass == null) {
                throw new IllegalArgumentException("eventClass cannot be null");
            }
            mEventClass = eventClass;
        }

        public Builder<P> setPayload(Object payload) {
            mPayload = payload;
            mHasPayload = true;
            return this;
        }

        /**
         * Makes the event, checking the payload against the event's payload type.
         */
        @SuppressWarnings("unchecked")
        public Event<P> build() {
            Event<P> event = TypeAndPayload.create(mEventClass);
            event.markAsCreatedByBuilder();
            // When no payload was given and none is required, setPayload is skipped; a required
            // payload is always set, even to null.
            if (mHasPayload || event.isPayloadRequired()) {
                // The cast does no type check at run time.
                event.setPayload((P) mPayload);
            }
            return event;
        }
    }
}
