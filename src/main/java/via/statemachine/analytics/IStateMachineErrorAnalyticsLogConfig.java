/*
 * Settings StateMachineErrorAnalyticsLog reads: its name and type come straight from here, and a
 * negative maximum length leaves stack traces uncut.
 */
package via.statemachine.analytics;

/**
 * How state machine errors are reported as analytics events.
 */
public interface IStateMachineErrorAnalyticsLogConfig {

    String getType();

    String getName();

    /**
     * Package of the app's code; the first stack frame in it is reported as the error's origin.
     */
    String getAppPackageName();

    /**
     * Reported stack traces are cut to this many characters.
     */
    int getMaxStackTraceLength();
}
