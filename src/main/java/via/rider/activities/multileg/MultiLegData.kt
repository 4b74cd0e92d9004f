package via.rider.activities.multileg

import via.rider.frontend.entity.intermodal.InterModalData

/**
 * All fields are nullable, so callers must handle each one being absent.
 */
data class MultiLegData(
    val proposalUUID: String?,
    val interModalData: InterModalData?,
    val proposalType: String?,
    val proposalId: Long?,
    val proposalPosition: Int?,
    val timerDuration: Double?,
    val timerRemainsSeconds: Long?,
    val requestId: String?,
    val source: String?,
    val canShowRoute: Boolean?,
)
