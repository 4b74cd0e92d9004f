/*
 * Logs through lightweight per-class instances that share two pieces of static state: whether the
 * lower levels reach logcat, and the current FileLog. log() builds one text from the message and
 * any stack trace, sends it to logcat according to its level, then hands it to the file log. The
 * file log queues the write on its own thread. File logging can be switched on or moved at any
 * time; the old file log finishes its queued writes and then stops.
 */
package via.rider.infra.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's logger. Every logger writes to logcat (android.util.Log) under its tag: warnings and
 * errors always, verbose, debug and info lines only after enableLogcatLogging. After
 * enableFileLogging all levels are also appended to one file a day in the given directory.
 */
public final class ViaLogger {

    /**
     * Logcat tags longer than this are rejected by older Android versions.
     */
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Volatile, so a switch made on one thread is seen by loggers on every thread without locking.
     */
    private static volatile boolean sLogcatEnabled;
    /**
     * Null until enableFileLogging runs. It is read once per line into a local, so a concurrent
     * switch cannot change it in the middle of a call.
     */
    private static volatile FileLog sFileLog;

    private final String mTag;

    private ViaLogger(String tag) {
        // Cut to the first 23 characters, so a 30-character class name keeps only its first 23.
        mTag = tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    /**
     * The tag is the class's simple name; anonymous classes use their full name instead.
     */
    @NonNull
    public static ViaLogger getLogger(@NonNull Class<?> clazz) {
        String name = clazz.getSimpleName();
        // getSimpleName is empty for anonymous classes. The binary name is then cut after its last
        // dot, so via.rider.infra.frontend.BaseRequest$1 becomes BaseRequest$1.
        if (name.isEmpty()) {
            name = clazz.getName();
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        return new ViaLogger(name);
    }

    @NonNull
    public static ViaLogger getLogger(@NonNull String tag) {
        return new ViaLogger(tag);
    }

    /**
     * Lets verbose, debug and info lines reach logcat too.
     */
    public static void enableLogcatLogging() {
        sLogcatEnabled = true;
    }

    /**
     * Appends every later line to directory/yyyy-MM-dd.log and deletes the day files older than
     * keepDays days. Calling it again switches to the new directory.
     */
    public static void enableFileLogging(@NonNull String directory, int keepDays) {
        FileLog previous = sFileLog;
        // The new file log is installed before the old one is shut down, so lines logged meanwhile
        // go to the new directory. Shutdown still runs the writes already queued on the old one.
        // Every call makes a new FileLog, even for the same directory, and its prepare deletes old
        // files again.
        sFileLog = new FileLog(new File(directory), keepDays);
        if (previous != null) {
            previous.close();
        }
    }

    public void verbose(@Nullable String message) {
        log(Log.VERBOSE, message, null);
    }

    public void debug(@Nullable String message) {
        log(Log.DEBUG, message, null);
    }

    public void info(@Nullable String message) {
        log(Log.INFO, message, null);
    }

    public void warning(@Nullable String message) {
        log(Log.WARN, message, null);
    }

    public void warning(@Nullable String message, @Nullable Throwable throwable) {
        log(Log.WARN, message, throwable);
    }

    public void error(@Nullable String message) {
        log(Log.ERROR, message, null);
    }

    public void error(@Nullable String message, @Nullable Throwable throwable) {
        log(Log.ERROR, message, throwable);
    }

    private void log(int priority, @Nullable String message, @Nullable Throwable throwable) {
        // A null message is written as the text null rather than skipped, so an attached stack
        // trace still appears.
        String text = message != null ? message : "null";
        if (throwable != null) {
            text = text + '\n' + stackTraceOf(throwable);
        }
        // Log.WARN and Log.ERROR are above the lower priorities, so warnings and errors pass even
        // with logcat logging off.
        if (sLogcatEnabled || priority >= Log.WARN) {
            Log.println(priority, mTag, text);
        }
        FileLog fileLog = sFileLog;
        if (fileLog != null) {
            // The file gets every level; the logcat switch does not apply here.
            fileLog.append(priority, mTag, text);
        }
    }

    private static String stackTraceOf(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Maps the platform priorities to logcat's one-letter style; anything else, including
     * Log.ERROR and Log.ASSERT, becomes E.
     */
    private static char levelLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            default:
                return 'E';
        }
    }

    /**
     * Writes on one background thread, so logging never blocks the caller on disk access.
     */
    private static final class FileLog {
        private final File mDirectory;
        private final int mKeepDays;
        /**
         * A single thread keeps lines in the order they were logged and lets prepare finish before
         * the first write. It is a daemon thread, so it does not keep the process alive.
         */
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "ViaLogger-file");
            thread.setDaemon(true);
            return thread;
        });
        /**
         * SimpleDateFormat keeps mutable state; both formatters are used only on the executor
         * thread, so they need no locking.
         */
        private final SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        FileLog(File directory, int keepDays) {
            mDirectory = directory;
            mKeepDays = keepDays;
            // Queued first, so the directory exists and old files are cleared before any write
            // that follows.
            mExecutor.execute(this::prepare);
        }

        private void prepare() {
            // If the directory cannot be created, old files are not cleaned up, and each later
            // write fails and is reported through Log.w.
            if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
                Log.w("ViaLogger", "Cannot create the log directory " + mDirectory);
                return;
            }
            // Only .log files are considered, so other files in the directory are never deleted.
            File[] files = mDirectory.listFiles((dir, name) -> name.endsWith(".log"));
            if (files == null) {
                return;
            }
            // A keepDays of 0 or less counts as 1. With keepDays 7, files last modified more than
            // 7 * 24 hours ago are deleted, judged by modification time rather than by the date in
            // the name.
            long oldestKept = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Math.max(mKeepDays, 1));
            for (File file : files) {
                if (file.lastModified() < oldestKept && !file.delete()) {
                    Log.w("ViaLogger", "Cannot delete the old log file " + file);
                }
            }
        }

        void append(int priority, String tag, String text) {
            // The time is taken on the caller's thread, so the timestamp and the day file reflect
            // when the line was logged, not when the queue reached it. A line logged just before
            // midnight lands in that day's file.
            final long now = System.currentTimeMillis();
            mExecutor.execute(() -> write(now, priority, tag, text));
        }

        private void write(long time, int priority, String tag, String text) {
            Date date = new Date(time);
            File file = new File(mDirectory, mDayFormat.format(date) + ".log");
            // Opened in append mode and closed after every line, so each line is complete in the
            // file once written and the day file can change between lines.
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(mTimeFormat.format(date) + ' ' + levelLetter(priority) + '/' + tag + ": " + text + '\n');
            } catch (IOException e) {
                Log.w("ViaLogger", "Cannot write to " + file, e);
            }
        }

        void close() {
            // Lets the writes already queued finish, then lets the thread end.
            mExecutor.shutdown();
        }
    }
}
