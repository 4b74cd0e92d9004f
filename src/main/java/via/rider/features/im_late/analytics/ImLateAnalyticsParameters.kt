/*
 * Builds the string maps sent with the late-arrival analytics events. Every event carries the
 * proposal id and the booking-block flag from baseParameters, and the prescheduling event adds the
 * chosen time, formatted by rfc3339.
 */
package via.rider.features.im_late.analytics

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A missing proposal id is sent as the literal string "null", so the key is always present.
 */
private fun baseParameters(proposalUUID: String?, blockOnDemandBooking: String): Map<String, String> =
    mapOf(
        "proposal_uuid" to (proposalUUID ?: "null"),
        "block_on_demand_booking" to blockOnDemandBooking,
    )

/**
 * The parameters of [ImLateImpressionEvent].
 */
fun ImLateImpressionEventParameters(
    proposalUUID: String?,
    blockOnDemandBooking: String,
): Map<String, String> = baseParameters(proposalUUID, blockOnDemandBooking)

/**
 * The parameters of [ImLateBookADifferentRideEvent].
 */
fun ImLateBookADifferentRideEventParameters(
    proposalUUID: String?,
    blockOnDemandBooking: String,
): Map<String, String> = baseParameters(proposalUUID, blockOnDemandBooking)

/**
 * The parameters of [ImLateSetPreschedulingTimeAnalyticsLog]; the chosen time is sent as an
 * RFC 3339 UTC timestamp, "null" when there is none.
 */
fun ImLateSetPreschedulingTimeParameters(
    proposalUUID: String?,
    blockOnDemandBooking: String,
    isoR3339Time: Date?,
): Map<String, String> = baseParameters(proposalUUID, blockOnDemandBooking) +
    ("selected_time" to (isoR3339Time?.let { rfc3339(it) } ?: "null"))

/**
 * A new formatter is made per call, since SimpleDateFormat is not thread-safe. The US locale keeps
 * ASCII digits, UTC matches the literal Z, and milliseconds are dropped.
 */
private fun rfc3339(date: Date): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(date)
