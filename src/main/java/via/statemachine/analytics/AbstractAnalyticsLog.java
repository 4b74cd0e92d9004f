/*
 * Base for analytics events: subclasses supply the name, callers add string parameters, and send()
 * hands the log to whichever tracker the shared AnalyticsContext holds at that moment. Values
 * registered in the context stay apart from the log's own parameters and are fetched only through
 * getCustomParams.
 */
package via.statemachine.analytics;

import java.util.HashMap;

import via.statemachine.interfaces.IAnalyticsTracker;

/**
 * An analytics event: a name, an optional type and string parameters.
 */
public abstract class AbstractAnalyticsLog {

    private final HashMap<String, String> mParameters = new HashMap<>();

    public abstract String getName();

    /**
     * The event type; null when the log does not set one.
     */
    public String getType() {
        return null;
    }

    /**
     * The parameters added so far; the map is the log's own, so writing to it adds parameters.
     */
    public HashMap<String, String> getParameters() {
        return mParameters;
    }

    public void addParameter(String key, String value) {
        mParameters.put(key, value);
    }

    /**
     * Values registered for this log class in the {@link AnalyticsContext}.
     */
    public HashMap<String, String> getCustomParams() {
        // Looks up by the runtime class, so holders registered for a parent log class are not
        // found for a subclass; a new map is built on every call.
        return AnalyticsContext.getInstance().getParametersForAnalyticsLog(getClass());
    }

    /**
     * Sends this log to the tracker set in the {@link AnalyticsContext}; without a tracker nothing
     * is sent.
     */
    public void send() {
        IAnalyticsTracker tracker = AnalyticsContext.getInstance().getAnalyticsTracker();
        if (tracker != null) {
            tracker.trackAnalyticsLog(this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + getName() + ", type=" + getType() + ", parameters=" + mParameters + "}";
    }
}
