/*
 * Maps state classes to state log classes by reading each log's annotation. On entry to a state it
 * builds each registered log, lets it fill itself from the new and previous states, and passes it
 * to the given tracker. A log whose annotation names several states is listed under each.
 */
package via.statemachine.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import via.statemachine.State;
import via.statemachine.annotations.AutoStateAnalytics;
import via.statemachine.interfaces.IAnalyticsTracker;

/**
 * Sends the state analytics logs registered for a state each time that state is entered. A log
 * class is registered with {@link #register(Class)}, which reads its {@link AutoStateAnalytics}
 * annotation.
 */
public class AutoStateAnalyticsHandler {

    private final Map<Class<?>, List<Class<? extends StateAnalyticsLog>>> mLogsByState = new ConcurrentHashMap<>();

    @SafeVarargs
    public AutoStateAnalyticsHandler(Class<? extends StateAnalyticsLog>... analyticsLogClasses) {
        for (Class<? extends StateAnalyticsLog> analyticsLogClass : analyticsLogClasses) {
            register(analyticsLogClass);
        }
    }

    public void register(Class<? extends StateAnalyticsLog> analyticsLogClass) {
        // AutoStateAnalytics is not marked @Inherited, so a subclass of an annotated log must
        // carry the annotation itself or registration fails.
        AutoStateAnalytics annotation = analyticsLogClass.getAnnotation(AutoStateAnalytics.class);
        if (annotation == null) {
            throw new IllegalArgumentException(analyticsLogClass.getName() + " is not annotated with @AutoStateAnalytics");
        }
        // An empty states array registers nothing and raises no error.
        for (Class<? extends State> stateClass : annotation.states()) {
            List<Class<? extends StateAnalyticsLog>> logs = mLogsByState.get(stateClass);
            if (logs == null) {
                logs = new CopyOnWriteArrayList<>();
                mLogsByState.put(stateClass, logs);
            }
            if (!logs.contains(analyticsLogClass)) {
                logs.add(analyticsLogClass);
            }
        }
    }

    /**
     * Makes, fills and sends every log registered for the exact class of the entered state.
     *
     * @return the logs sent
     */
    @SuppressWarnings("unchecked")
    public List<AbstractAnalyticsLog> onStateEntered(State newState, State previousState, IAnalyticsTracker tracker) throws ReflectiveOperationException {
        List<AbstractAnalyticsLog> sent = new ArrayList<>();
        // Only the exact class of the entered state matches, and a null state or null tracker
        // sends nothing.
        List<Class<? extends StateAnalyticsLog>> logs = newState != null ? mLogsByState.get(newState.getClass()) : null;
        if (logs == null || tracker == null) {
            return sent;
        }
        for (Class<? extends StateAnalyticsLog> logClass : logs) {
            // Each entry yields a new instance from its no-argument constructor; a reflection
            // failure stops the loop, leaving earlier logs already tracked.
            StateAnalyticsLog log = logClass.getDeclaredConstructor().newInstance();
            log.prepare(newState, previousState);
            tracker.trackAnalyticsLog(log);
            sent.add(log);
        }
        return sent;
    }
}
