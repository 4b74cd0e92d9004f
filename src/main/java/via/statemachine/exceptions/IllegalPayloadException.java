/*
 * Parent of the state and event payload errors; always passes true as the superclass flag.
 */
package via.statemachine.exceptions;

/**
 * A payload that does not fit the state or event it was given to.
 */
public class IllegalPayloadException extends StateMachineException {

    public IllegalPayloadException(String message) {
        super(message, true);
    }
}
