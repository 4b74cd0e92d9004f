/*
 * Single-method sink, so a lambda can forward each log wherever the app sends analytics.
 */
package via.statemachine.interfaces;

import via.statemachine.analytics.AbstractAnalyticsLog;

/**
 * Receives the analytics logs the state machine and its logs produce.
 */
public interface IAnalyticsTracker {

    void trackAnalyticsLog(AbstractAnalyticsLog analyticsLog);
}
