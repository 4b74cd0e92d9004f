/*
 * Signals a failed reflective instantiation; the thrower picks recoverability and passes it on to
 * the base class.
 */
package via.statemachine.exceptions;

/**
 * A state or event class could not be instantiated reflectively.
 */
public class ReflectionException extends StateMachineException {

    public ReflectionException(String message, Throwable cause, boolean recoverable) {
        super(message, cause, recoverable);
    }
}
