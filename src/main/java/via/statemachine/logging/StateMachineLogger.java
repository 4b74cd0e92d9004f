/*
 * Two levels only: debug for normal flow, and error with its throwable for failures.
 */
package via.statemachine.logging;

/**
 * Where the state machine's log lines go; the app supplies one to {@link LoggingMiddleware}.
 */
public interface StateMachineLogger {

    void debug(String message);

    void error(String message, Throwable throwable);
}
