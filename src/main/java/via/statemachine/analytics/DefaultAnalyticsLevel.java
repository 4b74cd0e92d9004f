package via.statemachine.analytics;

/**
 * What the state machine reports on its own, without any analytics log class.
 */
public enum DefaultAnalyticsLevel {
    /** Errors raised while handling events are reported. */
    ERRORS
}
