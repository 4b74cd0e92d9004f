/*
 * A lazily created singleton that reports the seconds elapsed since a start time stored under a
 * name. When formatted as text, the result is capped at a threshold of 150 seconds.
 */
package via.rider.managers;

import java.util.ArrayList;
import java.util.HashMap;

import via.rider.infra.logging.ViaLogger;

public class ElapsedTimeTracker {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(ElapsedTimeTracker.class);
    private static final Double THRESHOLD_SECONDS = 150.00;
    private static ElapsedTimeTracker instance = null;
    private HashMap<String, Long> startTimes = new HashMap<>();
    private ArrayList<String> timerNames = new ArrayList<>();

    private ElapsedTimeTracker() {
    }

    public static ElapsedTimeTracker getInstance() {
        if (instance == null) {
            instance = new ElapsedTimeTracker();
        }

        return instance;
    }

    public Double getElapsedSeconds(String appName) {
        Long startValue = this.startTimes.get(appName);
        Long endValue = System.currentTimeMillis();
        // Returns null when no start time is stored under the name. Otherwise it divides
        // milliseconds by 1000, so 2500 ms gives 2.5.
        return startValue != null && endValue != null ? (endValue - startValue.doubleValue()) / 1000.0 : null;
    }

    public String formatElapsed(String appName) {
        Double elapsedTime = this.getElapsedSeconds(appName);
        // Readings of 150 seconds or more, and a missing start time, both come back as the string
        // "150.0". For example, 42.5 seconds gives "42.5".
        return elapsedTime != null && (THRESHOLD_SECONDS == null || THRESHOLD_SECONDS != null && elapsedTime < THRESHOLD_SECONDS) ? elapsedTime.toString() : (THRESHOLD_SECONDS != null ? THRESHOLD_SECONDS.toString() : null);
    }
}
