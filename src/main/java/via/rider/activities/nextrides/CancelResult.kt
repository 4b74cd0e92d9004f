package via.rider.activities.nextrides

import via.rider.infra.frontend.error.APIError

/**
 * Outcome of a cancellation on the next rides screen: whether it went through, which ride and
 * series it was for, whether the whole series was cancelled, and the error when it failed.
 */
class CancelResult(
    val isSuccessful: Boolean,
    val rideId: Long,
    val seriesId: Long,
    val isSeriesCancelled: Boolean,
    val error: APIError?
)
