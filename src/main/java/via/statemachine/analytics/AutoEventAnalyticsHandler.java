/*
 * Keeps, per event class, an ordered list of event log classes. On each handled event it builds a
 * fresh instance of each, has it compute its name and parameters from the prior state and the
 * event, and passes it straight to the given tracker rather than through send().
 */
package via.statemachine.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.interfaces.IAnalyticsTracker;

/**
 * Sends the event analytics logs registered for an event class each time such an event moves the
 * machine on.
 */
public class AutoEventAnalyticsHandler {

    private final Map<Class<?>, List<Class<? extends EventAnalyticsLog>>> mLogsByEvent = new ConcurrentHashMap<>();

    public AutoEventAnalyticsHandler() {
    }

    public void register(Class<? extends Event> eventClass, Class<? extends EventAnalyticsLog> analyticsLogClass) {
        List<Class<? extends EventAnalyticsLog>> logs = mLogsByEvent.get(eventClass);
        if (logs == null) {
            logs = new CopyOnWriteArrayList<>();
            mLogsByEvent.put(eventClass, logs);
        }
        // Registering the same pair twice keeps one entry; logs are sent in registration order.
        if (!logs.contains(analyticsLogClass)) {
            logs.add(analyticsLogClass);
        }
    }

    /**
     * Makes, fills and sends every log registered for the exact class of the event.
     *
     * @param previousState the state the event arrived in
     * @return the logs sent
     */
    @SuppressWarnings("unchecked")
    public List<AbstractAnalyticsLog> onEventHandled(State previousState, Event event, IAnalyticsTracker tracker) throws ReflectiveOperationException {
        List<AbstractAnalyticsLog> sent = new ArrayList<>();
        // Lookup is by the event's exact class, so a subclass of a registered event finds nothing;
        // a null event or tracker sends nothing.
        List<Class<? extends EventAnalyticsLog>> logs = event != null ? mLogsByEvent.get(event.getClass()) : null;
        if (logs == null || tracker == null) {
            return sent;
        }
        for (Class<? extends EventAnalyticsLog> logClass : logs) {
            // Each log class needs a no-argument constructor reachable by reflection; if one
            // fails, logs already tracked stay sent and the rest are skipped.
            EventAnalyticsLog log = logClass.getDeclaredConstructor().newInstance();
            log.prepare(previousState, event);
            tracker.trackAnalyticsLog(log);
            sent.add(log);
        }
        return sent;
    }
}
