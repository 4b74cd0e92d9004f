/*
 * Unlike the payload and illegal-event errors, lets the caller choose whether the failure is
 * recoverable.
 */
package via.statemachine.exceptions;

/**
 * A state or event reached the machine without having been made by its builder.
 */
public class InstantiationWithoutBuilderException extends StateMachineException {

    public InstantiationWithoutBuilderException(String message, boolean recoverable) {
        super(message, recoverable);
    }
}
