/*
 * Builds the bold pickup-window text for a booked ride from the response's start and end
 * timestamps.
 */
package via.rider.frontend.response.mapper

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.graphics.Typeface
import java.text.DateFormat
import java.util.Date
import via.rider.frontend.response.PrescheduledRecurringRideResponse

/**
 * The pickup window of a booked ride as "start – end" in the device's short time format, in bold;
 * only the start when there is no end, and empty when the response has no window.
 */
fun getTimeWindowSpannableFromPrescheduleResponse(response: PrescheduledRecurringRideResponse): Spanned {
    val builder = SpannableStringBuilder()
    // With no start the builder is returned empty, before any span is set.
    val start = response.pickupStartTimestamp ?: return builder
    val format = DateFormat.getTimeInstance(DateFormat.SHORT)
    // The timestamps are multiplied by 1000 because Date takes milliseconds; for example, 90
    // becomes 90000.
    builder.append(format.format(Date(start * 1000)))
    response.pickupEndTimestamp?.let { end ->
        builder.append(" – ").append(format.format(Date(end * 1000)))
    }
    // The span is set after both times are appended so the bold covers the whole text.
    // EXCLUSIVE_EXCLUSIVE keeps text added later at either end out of the bold.
    builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}
