/*
 * Formats the wall clock for log lines.
 */
package via.statemachine.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for logs.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The current wall-clock time as hours, minutes, seconds and milliseconds, e.g. 14:03:27.415.
     */
    public static String getReadableCurrentTime() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the output independent of the device locale.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
