package via.rider.features.cancellation

import ridewithvia.RMVOnDemand.R

/**
 * Which ride is being cancelled, and so which reasons the rider picks from: the ride in progress
 * (live) or a scheduled one (future). Each reason is its key sent to the server and its label.
 */
enum class CancelReasonType(val reasons: List<Pair<String, Int>>) {
    LiveRide(
        listOf(
            "wait_too_long" to R.string.cancel_reason_wait_too_long,
            "driver_not_moving" to R.string.cancel_reason_driver_not_moving,
            "changed_plans" to R.string.cancel_reason_changed_plans,
            "booked_by_mistake" to R.string.cancel_reason_booked_by_mistake,
            "other" to R.string.cancel_reason_other,
        )
    ),
    FutureRide(
        listOf(
            "changed_plans" to R.string.cancel_reason_changed_plans,
            "found_other_transport" to R.string.cancel_reason_found_other_transport,
            "booked_by_mistake" to R.string.cancel_reason_booked_by_mistake,
            "other" to R.string.cancel_reason_other,
        )
    );

    fun reasons(labelOf: (Int) -> String): List<CancellationReason> =
        reasons.map { (key, label) -> CancellationReason(key, labelOf(label)) }
}
