/*
 * Formats dates, times and durations for display, and compares dates. Server timestamps in seconds
 * go through fromSeconds to a Date, then to one of three formatters: the system clock format
 * (timeFormat), a locale-best pattern built from a skeleton (pattern), or a plain
 * SimpleDateFormat. Every call reads the locale and the 12/24-hour setting afresh, so a language
 * change shows on the next call. Formatters are made per call and never shared.
 */
package via.rider.util;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.LocalDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;

/**
 * Dates and times as the app writes them, in the device language and 12/24-hour setting. Server
 * timestamps are in seconds since the epoch; methods taking a {@link Date} take it as it is.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    private static Context context() {
        return ViaRiderApplication.getInstance();
    }

    private static Locale locale() {
        // The first of the configuration's locales, which is the device's preferred language.
        return context().getResources().getConfiguration().getLocales().get(0);
    }

    private static DateFormat pattern(String skeleton) {
        // getBestDateTimePattern turns a skeleton into the locale's own field order and
        // separators; e.g. "yMMMd" gives "MMM d, y" in US English and "d MMM y" in British
        // English.
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale(), skeleton), locale());
    }

    private static Date fromSeconds(double seconds) {
        // Seconds become milliseconds, and the cast drops any fraction of a millisecond; e.g. 1.5
        // s gives 1500 ms.
        return new Date((long) (seconds * 1000));
    }

    /**
     * The clock time format, e.g. "16:05" or "4:05 PM".
     */
    @NonNull
    public static DateFormat timeFormat() {
        return android.text.format.DateFormat.getTimeFormat(context());
    }

    // region times

    @NonNull
    public static String formatTime(@NonNull Date date) {
        return timeFormat().format(date);
    }

    @NonNull
    public static String formatTime(long seconds) {
        // The long widens to double and goes through fromSeconds, so whole-second and fractional
        // timestamps share one path.
        return formatTime(fromSeconds(seconds));
    }

    @NonNull
    public static String formatTime(double seconds) {
        return formatTime(fromSeconds(seconds));
    }

    @NonNull
    public static String formatTimestamp(long seconds) {
        return formatTime(seconds);
    }

    @NonNull
    public static String getTimeFormatted(long seconds) {
        return formatTime(seconds);
    }

    /**
     * "10:00 - 10:30"; null when either end is missing.
     */
    @Nullable
    public static String getTimeRangeFormatted(@Nullable Long startSeconds, @Nullable Long endSeconds) {
        if (startSeconds == null || endSeconds == null) {
            return null;
        }
        return formatTime(startSeconds.longValue()) + " - " + formatTime(endSeconds.longValue());
    }

    /**
     * A time slot, e.g. "10:00 - 10:30", or only its opening time when it has no closing time; an
     * empty text without an opening time.
     */
    @NonNull
    public static String formatTimeslot(@Nullable Long openingSeconds, @Nullable Long closingSeconds) {
        if (openingSeconds == null) {
            return "";
        }
        // A slot whose closing time equals its opening time shows one time instead of "10:00 -
        // 10:00"; equals compares the values of the boxed Longs.
        if (closingSeconds == null || closingSeconds.equals(openingSeconds)) {
            return formatTime(openingSeconds.longValue());
        }
        return formatTime(openingSeconds.longValue()) + " - " + formatTime(closingSeconds.longValue());
    }

    /**
     * A range of times on one day, e.g. "10:00 – 10:30".
     */
    @NonNull
    public static String formatDateRange(@NonNull Date start, @NonNull Date end) {
        // Unlike the methods above, this takes millisecond Dates and lets the system join both
        // ends, so the separator and any shared parts follow the locale.
        return DateUtils.formatDateRange(context(), start.getTime(), end.getTime(), DateUtils.FORMAT_SHOW_TIME);
    }

    // endregion

    // region dates

    /**
     * The date, e.g. "Jan 5, 2024".
     */
    @NonNull
    public static String formatDate(@NonNull Date date) {
        return pattern("yMMMd").format(date);
    }

    @NonNull
    public static String formatDate(long seconds) {
        return formatDate(fromSeconds(seconds));
    }

    @NonNull
    public static String formatDate(double seconds) {
        return formatDate(fromSeconds(seconds));
    }

    /**
     * The date without the year, e.g. "Jan 5".
     */
    @NonNull
    public static String formatShortDate(@NonNull Date date) {
        return pattern("MMMd").format(date);
    }

    /**
     * The day a history entry belongs to, e.g. "Monday, January 5"; entries are grouped by it.
     */
    @NonNull
    public static String formatDay(double seconds) {
        return pattern("EEEEMMMMd").format(fromSeconds(seconds));
    }

    /**
     * The weekday and date, e.g. "Mon, Jan 5"; empty without a time.
     */
    @NonNull
    public static String formatDayDate(@Nullable Long seconds) {
        return seconds == null ? "" : pattern("EEEMMMd").format(fromSeconds(seconds));
    }

    /**
     * The last day of a repeating ride, e.g. "Mon, Jan 5, 2024".
     */
    @NonNull
    public static String formatEndingDate(@NonNull Date date) {
        return pattern("EEEyMMMd").format(date);
    }

    /**
     * The weekday of the date, e.g. "Monday".
     */
    @NonNull
    public static String formatDayOfWeek(@NonNull Date date) {
        return new SimpleDateFormat("EEEE", locale()).format(date);
    }

    /**
     * A weekday (1 Monday ... 7 Sunday) with the given pattern, e.g. "EEE" gives "Mon".
     */
    @NonNull
    public static String formatDayOfWeek(int dayOfWeek, @NonNull String pattern) {
        // Picks that weekday within the current week. Only the weekday name of the result is
        // printed, so the week does not matter; e.g. 3 gives this week's Wednesday, and "EEE" then
        // gives "Wed".
        Date date = LocalDate.now().withDayOfWeek(dayOfWeek).toDate();
        return new SimpleDateFormat(pattern, locale()).format(date);
    }

    /**
     * The first day of the week in the device's locale (1 Monday ... 7 Sunday).
     */
    public static int getFirstDayOfWeek() {
        int calendarDay = Calendar.getInstance(locale()).getFirstDayOfWeek();
        // Calendar counts Sunday as 1 and Monday as 2; this shifts to Monday 1 ... Sunday 7, so
        // MONDAY (2) gives 1 and SUNDAY (1) gives 7.
        return calendarDay == Calendar.SUNDAY ? 7 : calendarDay - 1;
    }

    /**
     * A date of the weekday after the given one (1 Monday ... 7 Sunday); its getDayOfWeek() is
     * that next weekday.
     */
    @NonNull
    public static LocalDate nextDay(int dayOfWeek) {
        // withDayOfWeek stays within the current Monday-to-Sunday week, so 7 gives this week's
        // Sunday; one day later is the next Monday, whose getDayOfWeek() is 1.
        return LocalDate.now().withDayOfWeek(dayOfWeek).plusDays(1);
    }

    /**
     * Date and time of a booked ride, e.g. "Mon, Jan 5, 16:05".
     */
    @NonNull
    public static DateFormat getPrescheduledDateTimeFormatter() {
        // The skeleton picks the hour field to match the device setting: HH for 24-hour time, h
        // with a for 12-hour time.
        return pattern(android.text.format.DateFormat.is24HourFormat(context()) ? "EEEMMMdHHmm" : "EEEMMMdhmma");
    }

    /**
     * The full date and time read out by the screen reader, e.g. "Monday, January 5, 4:05 PM".
     */
    @NonNull
    public static DateFormat getAccessibilityDateFormat() {
        return pattern(android.text.format.DateFormat.is24HourFormat(context()) ? "EEEEMMMMdHHmm" : "EEEEMMMMdhmma");
    }

    // endregion

    // region durations

    /**
     * The minutes until a moment (seconds since the epoch), e.g. "12 min"; "0 min" when it has
     * passed.
     */
    @NonNull
    public static String formatDuration(long etaSeconds) {
        // The moment is compared with the device clock; e.g. a moment 700 s ahead gives 700000 ms,
        // then 700 s, which rounds up to "12 min".
        long millis = TimeUnit.SECONDS.toMillis(etaSeconds) - System.currentTimeMillis();
        return minutesText(Math.max(0, millis) / 1000.0);
    }

    /**
     * A time span given in seconds as minutes, e.g. 290 gives "5 min".
     */
    @NonNull
    public static String formatDistance(double seconds) {
        return minutesText(seconds);
    }

    private static String minutesText(double seconds) {
        // Rounds up, so any part of a minute counts as a whole one: 290 s is 4.83 min and shows as
        // 5, 1 s shows as 1, and 0 s shows as 0.
        int minutes = (int) Math.ceil(seconds / 60.0);
        // The count is passed twice: once to pick the plural form and once as the format argument.
        return context().getResources().getQuantityString(R.plurals.numberOfMinShort, minutes, minutes);
    }

    // endregion

    // region comparisons

    /**
     * True when {@code date} is after {@code other}; a missing {@code other} (a ride "now") counts
     * as passed.
     */
    public static boolean isAfter(@NonNull Date date, @Nullable Date other) {
        // A null other returns true without comparing, so a ride with no set time always counts as
        // passed; equal dates give false.
        return other == null || date.after(other);
    }

    /**
     * True when both dates are on the same calendar day; false when either is missing.
     */
    public static boolean isSameDay(@Nullable Date first, @Nullable Date second) {
        if (first == null || second == null) {
            return false;
        }
        // Each Date becomes a LocalDate in the default time zone, so the time of day is dropped;
        // 23:59 and 00:01 of the next day still differ.
        return new LocalDate(first).equals(new LocalDate(second));
    }

    public static boolean isSameDate(@Nullable Date first, @Nullable Date second) {
        return isSameDay(first, second);
    }

    // endregion
}
