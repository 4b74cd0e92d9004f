/*
 * Turns millisecond timestamps into display text. formatRelativeTime splits the distance from now
 * into days, hours and minutes and writes them with ICU's MeasureFormat or a plural resource.
 * formatRelativeDateTime uses it for moments in the coming hour, and otherwise joins a Joda-Time
 * clock time with formatRelativeDate's day label. All text follows the first locale of the
 * context's configuration.
 */
package via.rider.util

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import ridewithvia.RMVOnDemand.R
import java.util.Locale
import kotlin.math.abs

/**
 * Texts for times relative to now: how long until (or since) a moment, e.g. "1 hr, 5 min", and
 * day names relative to today ("Today", "Tomorrow").
 */
object RelativeDateTimeUtils {

    /** How wide the units of a duration are written. */
    enum class TimeFormat {
        /** Abbreviated units, e.g. "1 hr, 5 min". */
        Short,

        /** Full units, e.g. "1 hour, 5 minutes". */
        Long,
    }

    /** How a duration of minutes only is written. */
    enum class MinutesFormat {
        /** The app's own short form, e.g. "5 min". */
        Min,

        /** As the other units, following [TimeFormat]. */
        Default,
    }

    private const val MINUTE_MILLIS = 60_000L
    private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
    /**
     * A day is a fixed 24 hours here, so durations ignore calendar days and clock changes.
     */
    private const val DAY_MILLIS = 24 * HOUR_MILLIS

    /**
     * The time between now and [timestamp] (milliseconds, in either direction) in days, hours and
     * minutes, keeping the [precision] largest parts; under a minute counts as "0 min". For
     * example, 65 minutes with precision 2 gives "1 hr, 5 min", with precision 1 "1 hr".
     */
    @JvmStatic
    @JvmOverloads
    fun formatRelativeTime(
        context: Context,
        timestamp: Long,
        timeFormat: TimeFormat = TimeFormat.Short,
        minutesFormat: MinutesFormat = MinutesFormat.Min,
        precision: Int = 1,
    ): String {
        // abs makes past and future moments give the same text; nothing marks "ago" or "in".
        val duration = abs(timestamp - System.currentTimeMillis())
        val days = duration / DAY_MILLIS
        val hours = (duration % DAY_MILLIS) / HOUR_MILLIS
        val minutes = (duration % HOUR_MILLIS) / MINUTE_MILLIS

        val parts = ArrayList<Measure>()
        if (days > 0) parts.add(Measure(days, MeasureUnit.DAY))
        if (hours > 0) parts.add(Measure(hours, MeasureUnit.HOUR))
        // Minutes are added when nonzero or when no other part was, so anything under a minute
        // gives "0 min", while exactly 2 days gives "2 days" with no zero parts.
        if (minutes > 0 || parts.isEmpty()) parts.add(Measure(minutes, MeasureUnit.MINUTE))
        // Zero parts are never listed, so 1 day and 5 minutes with precision 2 gives "1 day, 5
        // min". A precision of 0 or less counts as 1.
        val kept = parts.take(precision.coerceAtLeast(1))

        // Only a lone minutes part uses the plural resource; 1 hr 5 min at precision 2 goes
        // through MeasureFormat.
        if (kept.size == 1 && kept[0].unit == MeasureUnit.MINUTE && minutesFormat == MinutesFormat.Min) {
            val count = kept[0].number.toInt()
            return context.resources.getQuantityString(R.plurals.numberOfMinShort, count, count)
        }
        val width = if (timeFormat == TimeFormat.Short) MeasureFormat.FormatWidth.SHORT else MeasureFormat.FormatWidth.WIDE
        return MeasureFormat.getInstance(currentLocale(context), width).formatMeasures(*kept.toTypedArray())
    }

    /**
     * A moment in the next hour is written as the time until it ([formatRelativeTime]); any other
     * moment as its clock time in [timeZone] (the device zone when null), preceded by its day
     * ([formatRelativeDate]) when it is not today.
     */
    @JvmStatic
    @JvmOverloads
    fun formatRelativeDateTime(
        context: Context,
        timestamp: Long,
        timeZone: String? = null,
        timeFormat: TimeFormat = TimeFormat.Short,
        minutesFormat: MinutesFormat = MinutesFormat.Min,
        precision: Int = 1,
    ): String {
        val untilThen = timestamp - System.currentTimeMillis()
        // Covers from now up to just under an hour ahead; past moments and those an hour or more
        // away take the clock-time form.
        if (untilThen in 0 until HOUR_MILLIS) {
            return formatRelativeTime(context, timestamp, timeFormat, minutesFormat, precision)
        }
        val zone = if (timeZone.isNullOrEmpty()) DateTimeZone.getDefault() else DateTimeZone.forID(timeZone)
        val dateTime = DateTime(timestamp, zone)
        val time = dateTime.toString(DateTimeFormat.shortTime().withLocale(currentLocale(context)))
        // A moment today shows only its clock time, e.g. "3:30 PM"; any other is prefixed with its
        // day label and a comma.
        return if (dateTime.toLocalDate() == LocalDate.now(zone)) {
            time
        } else {
            "${formatRelativeDate(context, timestamp)}, $time"
        }
    }

    /**
     * "Today" or "Tomorrow" (in the device language) for those days, else the date, e.g. "Mon, Jan 5".
     */
    @JvmStatic
    fun formatRelativeDate(context: Context, timestamp: Long): String {
        val day = LocalDate(timestamp)
        val today = LocalDate.now()
        val locale = currentLocale(context)
        // Days are judged in the device's default zone. Yesterday and days after tomorrow go to
        // DateFormatUtils, which is given seconds, hence the division by 1000.
        return when (day) {
            today -> context.getString(R.string.scheduler_today)
            today.plusDays(1) -> RelativeDateTimeFormatter.getInstance(locale)
                .format(RelativeDateTimeFormatter.Direction.NEXT, RelativeDateTimeFormatter.AbsoluteUnit.DAY)
                .replaceFirstChar { it.titlecase(locale) }
            else -> DateFormatUtils.formatDayDate(timestamp / 1000)
        }
    }

    private fun currentLocale(context: Context): Locale = context.resources.configuration.locales[0]
}
