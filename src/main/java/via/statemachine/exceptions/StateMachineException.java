/*
 * Unchecked base error that carries a flag, fixed when it is built, telling the machine whether to
 * stay in its state or rethrow.
 */
package via.statemachine.exceptions;

/**
 * Base of the state machine's errors. A recoverable error is reported and the machine stays in
 * its current state; an unrecoverable one (a programming error such as a state class that cannot
 * be instantiated) is reported and then rethrown.
 */
public class StateMachineException extends RuntimeException {

    /**
     * Final and set only by the constructors, so a handler cannot change the machine's choice once
     * the exception exists.
     */
    private final boolean mRecoverable;

    public StateMachineException(String message, boolean recoverable) {
        super(message);
        mRecoverable = recoverable;
    }

    public StateMachineException(String message, Throwable cause, boolean recoverable) {
        super(message, cause);
        mRecoverable = recoverable;
    }

    public boolean isRecoverable() {
        return mRecoverable;
    }
}
