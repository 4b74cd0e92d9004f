/*
 * Formats the machine's steps into debug lines, and failures into error lines, for a
 * StateMachineLogger. Events, states and errors are named by their class's simple name. The new
 * state of a transition is the exception: it is written out in full through its indented dump. On
 * each dispatch the current call stack is captured to name the first app frame outside the engine
 * packages, which costs one stack walk per event.
 */
package via.statemachine.logging;

import via.statemachine.Event;
import via.statemachine.State;

/**
 * Logs what the state machine does: each dispatched event with the app code that sent it, each
 * transition, events that lead nowhere, and errors.
 */
public class LoggingMiddleware {

    /**
     * Each prefix ends in a dot, so only those packages are treated as engine code, not packages
     * whose names merely begin the same way.
     */
    private static final String[] ENGINE_PACKAGES = {"via.statemachine.", "via.smvvm."};

    private final StateMachineLogger mLogger;
    private final String mAppPackageName;

    /**
     * @param logger         receives the log lines
     * @param appPackageName package of the app's code, used to find the app frame that sent an
     *                       event; empty to skip that lookup
     */
    public LoggingMiddleware(StateMachineLogger logger, String appPackageName) {
        mLogger = logger;
        // Null becomes the empty string, which makes findAppFrame return null and drops the "
        // from" part of the dispatch line.
        mAppPackageName = appPackageName != null ? appPackageName : "";
    }

    public void onEventDispatched(Event event, State currentState) {
        // The stack is captured here, so its first frame is this method; it lies in an engine
        // package and is skipped like the machine's own frames.
        String origin = findAppFrame(new Throwable().getStackTrace(), mAppPackageName);
        mLogger.debug("Event " + nameOf(event) + " dispatched in state " + nameOf(currentState)
                + (origin != null ? " from " + origin : ""));
    }

    public void onEventNotHandled(Event event, State currentState) {
        mLogger.debug("No event handler takes " + nameOf(event) + " in state " + nameOf(currentState));
    }

    public void onNoNextState(Event event, State currentState) {
        mLogger.debug("Event " + nameOf(event) + " left state " + nameOf(currentState) + " unchanged");
    }

    public void onTransition(State previousState, State newState, Event event) {
        mLogger.debug("Transition " + nameOf(previousState) + " -> "
                + (newState != null ? newState.toStringWithIndentation(0) : "null")
                + (event != null ? " on " + nameOf(event) : ""));
    }

    public void onError(Throwable throwable, State state, Event event) {
        mLogger.error("State machine error in state " + nameOf(state)
                + (event != null ? " on event " + nameOf(event) : "") + ": " + throwable.getMessage(), throwable);
    }

    public void onMessage(String message) {
        mLogger.debug(message);
    }

    /**
     * The first frame of the given stack that belongs to the app package and not to the state
     * machine itself, as "Class.method(File:line)"; null when there is none.
     */
    public static String findAppFrame(StackTraceElement[] stackTrace, String appPackageName) {
        if (stackTrace == null || appPackageName == null || appPackageName.isEmpty()) {
            return null;
        }
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            // A plain prefix test: with an app package of "via." both app and engine classes
            // match, so the engine check is what picks the app frame. Example: frames
            // via.statemachine.X.dispatch then via.rider.Y.onClick yield
            // "via.rider.Y.onClick(Y.java:n)".
            if (className.startsWith(appPackageName) && !isEngineClass(className)) {
                return element.toString();
            }
        }
        return null;
    }

    private static boolean isEngineClass(String className) {
        for (String enginePackage : ENGINE_PACKAGES) {
            if (className.startsWith(enginePackage)) {
                return true;
            }
        }
        return false;
    }

    private static String nameOf(Object object) {
        // Null-safe, so a missing event or state logs as the word null instead of failing.
        return object != null ? object.getClass().getSimpleName() : "null";
    }
}
