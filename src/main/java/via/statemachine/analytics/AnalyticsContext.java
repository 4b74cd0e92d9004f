/*
 * Holds one shared instance with two separate pieces of state: holders registered per log class
 * and key, and the tracker that AbstractAnalyticsLog.send uses. A flow registers holders as it
 * goes, and when a log of that class later asks for its custom parameters, every holder is asked
 * for its current values and the results are merged. The maps are concurrent and the tracker is
 * volatile, so registering, looking up and sending may run on different threads.
 */
package via.statemachine.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import via.statemachine.interfaces.IAnalyticsTracker;

/**
 * Process-wide analytics context: values gathered along a flow (parameter holders registered per
 * log class under a key) that the log sent at the end of the flow adds, and the tracker that logs
 * are sent to.
 */
public final class AnalyticsContext {

    private static final AnalyticsContext INSTANCE = new AnalyticsContext();

    private final Map<Class<?>, Map<String, IAnalyticsParameterHolder>> mHolders = new ConcurrentHashMap<>();
    private volatile IAnalyticsTracker mAnalyticsTracker;

    private AnalyticsContext() {
    }

    public static AnalyticsContext getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the holder for the log class under the key, replacing any holder already there.
     */
    public void addComplexParameterToLog(Class<?> analyticsLogClass, String key, IAnalyticsParameterHolder holder) {
        // The inner map for a class is made on first use and kept even after its last holder is
        // removed.
        Map<String, IAnalyticsParameterHolder> holders = mHolders.get(analyticsLogClass);
        if (holders == null) {
            holders = new ConcurrentHashMap<>();
            mHolders.put(analyticsLogClass, holders);
        }
        // A null holder removes the key instead of being stored, which ConcurrentHashMap would
        // reject.
        if (holder == null) {
            holders.remove(key);
        } else {
            holders.put(key, holder);
        }
    }

    /**
     * The holder registered for the log class under the key, or null.
     */
    public IAnalyticsParameterHolder getComplexParameterForAnalyticsLog(Class<?> analyticsLogClass, String key) {
        Map<String, IAnalyticsParameterHolder> holders = mHolders.get(analyticsLogClass);
        return holders != null ? holders.get(key) : null;
    }

    /**
     * The values of every holder registered for the log class, merged into one map.
     */
    public HashMap<String, String> getParametersForAnalyticsLog(Class<?> analyticsLogClass) {
        HashMap<String, String> parameters = new HashMap<>();
        Map<String, IAnalyticsParameterHolder> holders = mHolders.get(analyticsLogClass);
        if (holders != null) {
            // Holders are asked at call time, so the values reflect their state when the log asks;
            // when two holders give the same key the one iterated later wins, and
            // ConcurrentHashMap sets no iteration order.
            for (IAnalyticsParameterHolder holder : holders.values()) {
                HashMap<String, String> holderParameters = holder.getAnalyticsParameters();
                if (holderParameters != null) {
                    parameters.putAll(holderParameters);
                }
            }
        }
        return parameters;
    }

    public void setAnalyticsTracker(IAnalyticsTracker analyticsTracker) {
        mAnalyticsTracker = analyticsTracker;
    }

    public IAnalyticsTracker getAnalyticsTracker() {
        return mAnalyticsTracker;
    }
}
