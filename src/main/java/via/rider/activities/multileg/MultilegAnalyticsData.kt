package via.rider.activities.multileg

import via.rider.frontend.entity.intermodal.InterModalData

/**
 * What the analytics logs of a multi-leg trip report about it: the proposal, its type, the request
 * it answered and its intermodal legs.
 */
data class MultilegAnalyticsData(
    val proposalUuid: String?,
    val proposalType: String?,
    val requestId: String?,
    val interModalData: InterModalData?
)
