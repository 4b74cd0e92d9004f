package via.rider.activities.nextrides

import via.rider.features.cancellation.CancellationReason

/**
 * What the next rides screen needs to ask the rider about cancelling a ride: the series and ride,
 * the number of rides in the series, whether it is a single ride, the proposal the ride came from,
 * the sub-service whose cancellation reasons apply (empty once a reason was chosen), the chosen
 * reason, and the fee text and its explanation when a fee applies.
 */
class CancellationDialogState(
    val seriesId: Long,
    val occurrenceIndex: Int,
    val cancelAll: Boolean,
    val rideId: Long,
    val source: String?,
    val reasonPrompt: String,
    val cancellationReason: CancellationReason?,
    val buttonText: String?,
    val message: String?
)
