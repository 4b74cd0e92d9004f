/*
 * Builds its message from the event class, the expected and actual descriptions and the payload's
 * string form, and keeps event and payload for handlers. Concatenating a null payload prints
 * "null" rather than failing.
 */
package via.statemachine.exceptions;

import via.statemachine.Event;

/**
 * An event carries a payload other than the one expected.
 */
public class IllegalEventPayloadException extends IllegalPayloadException {

    private final Event mEvent;
    private final Object mPayload;

    public IllegalEventPayloadException(Event event, Object payload, String expected, String actual) {
        super("Illegal payload for event " + (event != null ? event.getClass().getName() : "null")
                + ": expected " + expected + " but was " + actual + " (payload: " + payload + ")");
        mEvent = event;
        mPayload = payload;
    }

    public Event getEvent() {
        return mEvent;
    }

    public Object getPayload() {
        return mPayload;
    }
}
