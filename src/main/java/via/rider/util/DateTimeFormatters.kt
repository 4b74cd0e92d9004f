/*
 * Builds locale-aware SimpleDateFormat instances from fixed presets, choosing each preset's
 * 24-hour or 12-hour pattern from the device clock setting.
 */
package via.rider.util

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.text.format.DateFormat
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Singleton containing some presets of date and time formats.
 */
object DateTimeFormatters {
	enum class RiderDateTimeFormat(
		val format24Hour: String,
		val format12Hour: String
	) {
		Time(
			format24Hour = "HH:mm",
			format12Hour = "hh:mm a"
		),
		DateTimeDefault(
			format24Hour = "E dd MMM HH:mm",
			format12Hour = "E dd MMM hh:mm a"
		),
		DateTimeLong(
			format24Hour = "EEE MMM dd HH:mm",
			format12Hour = "EEE MMM dd hh:mm a"
		),
		DateTimeFull(
			format24Hour = "EEE dd MMM yyyy HH:mm",
			format12Hour = "EEE dd MMM yyyy hh:mm a"
		),
		DateTimeSchedule(
			format24Hour = "EEE, HH:mm",
			format12Hour = "EEE, hh:mm a"
		)
	}

	/**
	 * Creates a format from the [RiderDateTimeFormat.DateTimeDefault] preset.
	 */
	@JvmStatic
	fun createDefaultFormat(context: Context) = createBestPatternFormat(context)

	@JvmStatic
	fun createBestPatternFormat(context: Context, format: RiderDateTimeFormat = RiderDateTimeFormat.DateTimeDefault): SimpleDateFormat {
		val locale = Locale.getDefault()
		// The device's 24-hour setting picks the string; for example DateTimeSchedule yields "EEE,
		// hh:mm a" when that setting is off.
		val dateTimePattern = if (DateFormat.is24HourFormat(context)) format.format24Hour else format.format12Hour
		// getBestDateTimePattern treats the chosen string as a skeleton and rearranges it for the
		// default locale, so the preset text is not used verbatim.
		return SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, dateTimePattern), locale)
	}
}
