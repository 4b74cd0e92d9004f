/*
 * Keeps the offending state class and payload and formats them into the message: class a.Ride,
 * message "no id" and a null payload give "Illegal payload for state a.Ride: no id (payload:
 * null)".
 */
package via.statemachine.exceptions;

/**
 * A state was built with a payload of the wrong type or with missing content.
 */
public class IllegalStatePayloadException extends IllegalPayloadException {

    private final Class<?> mStateClass;
    private final Object mPayload;

    public IllegalStatePayloadException(Class<?> stateClass, Object payload, String message) {
        super("Illegal payload for state " + (stateClass != null ? stateClass.getName() : "null")
                + ": " + message + " (payload: " + payload + ")");
        mStateClass = stateClass;
        mPayload = payload;
    }

    public Class<?> getStateClass() {
        return mStateClass;
    }

    public Object getPayload() {
        return mPayload;
    }
}
