/*
 * Builds an error event from a throwable and the state and event it arose in, filling every
 * parameter in the constructor; name and type are read from the config on each call.
 */
package via.statemachine.analytics;

import java.io.PrintWriter;
import java.io.StringWriter;

import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.logging.LoggingMiddleware;

/**
 * The analytics event reported for an error raised while the state machine handled an event.
 */
public class StateMachineErrorAnalyticsLog extends AbstractAnalyticsLog {

    private final IStateMachineErrorAnalyticsLogConfig mConfig;

    public StateMachineErrorAnalyticsLog(IStateMachineErrorAnalyticsLogConfig config, Throwable error, State state, Event event) {
        mConfig = config;
        addParameter("error_type", error.getClass().getName());
        // String.valueOf turns a null message into the text "null", so every parameter value is a
        // non-null string.
        addParameter("error_message", String.valueOf(error.getMessage()));
        addParameter("state", state != null ? state.getClass().getName() : "null");
        addParameter("event", event != null ? event.getClass().getName() : "null");
        String appFrame = LoggingMiddleware.findAppFrame(error.getStackTrace(), config.getAppPackageName());
        // When no frame in the app package is found, the origin is "unknown".
        addParameter("origin", appFrame != null ? appFrame : "unknown");
        addParameter("stack_trace", truncate(stackTraceOf(error), config.getMaxStackTraceLength()));
    }

    @Override
    public String getName() {
        return mConfig.getName();
    }

    @Override
    public String getType() {
        return mConfig.getType();
    }

    private static String stackTraceOf(Throwable error) {
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static String truncate(String text, int maxLength) {
        // Cuts only when a non-negative limit is exceeded: a 5000-character trace with limit 1000
        // keeps its first 1000 characters, a limit of 0 gives an empty string, and -1 leaves it
        // whole.
        return maxLength >= 0 && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
