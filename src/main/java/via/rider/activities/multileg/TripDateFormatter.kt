/*
 * Top-level helpers format trip times from epoch seconds and give TextViews a live, normal or
 * muted style.
 */
package via.rider.activities.multileg

import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.frontend.entity.ride.TransitStopInfo
import via.rider.util.RelativeDateTimeUtils

/**
 * The seconds are converted to milliseconds before RelativeDateTimeUtils formats them with the
 * short time format and the "Min" minutes format.
 */
fun formatRelativeTime(
    timeInSeconds: Long,
    timeZone: String?
): String =
    RelativeDateTimeUtils.formatRelativeDateTime(
        ViaRiderApplication.getInstance(),
        TimeUnit.SECONDS.toMillis(timeInSeconds),
        timeZone,
        RelativeDateTimeUtils.TimeFormat.Short,
        RelativeDateTimeUtils.MinutesFormat.Min,
        2
    )

fun formatTripDate(
    fromTimeInSeconds: Long,
    dayOfWeek: String?,
    timeZone: String?
): String {
    // Joda returns the default zone for a null id and throws IllegalArgumentException for an
    // unknown one.
    val tz = DateTimeZone.forID(timeZone)
    // shortTime follows the default locale. For example, 09:05 with dayOfWeek "Mon" gives "9:05 AM
    // | Mon" in a US locale, and without a day just "9:05 AM".
    val formattedDate = DateTime(
        TimeUnit.SECONDS.toMillis(fromTimeInSeconds),
        tz
    ).toString(org.joda.time.format.DateTimeFormat.shortTime())

    return String.format("%s", formattedDate).let {
        if (dayOfWeek.isNullOrEmpty()) {
            it
        } else {
            "$it | $dayOfWeek"
        }
    }
}

/**
 * Uses the stop's fromTimestamp, which is in seconds, as the start time.
 */
fun formatTripItemDate(item: TransitStopInfo, timeZone: String?): String =
    formatTripDate(item.fromTimestamp, item.dayOfWeek, timeZone)


fun TextView.applyLiveStyle() {
    // Live style means a positive colour plus a green live icon on the left, padded from the text.
    setTextColor(ContextCompat.getColor(context, R.color.color_variations_positive100))
    setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_live_green,
        0,
        0,
        0
    )
    compoundDrawablePadding = context.resources
        .getDimensionPixelSize(R.dimen.legs_details_live_icon_padding)
}

fun TextView.applyNormalStyle() {
    setTextColor(ContextCompat.getColor(context, R.color.color_grey90))
    // Zero on every side removes any live icon left over from applyLiveStyle.
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    compoundDrawablePadding = context.resources
        .getDimensionPixelSize(R.dimen.legs_details_live_icon_padding)
}

fun TextView.applyMutedStyle() {
    setTextColor(ContextCompat.getColor(context, R.color.color_grey70))
    // Unlike the other two styles, this one leaves compoundDrawablePadding as it was.
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}
