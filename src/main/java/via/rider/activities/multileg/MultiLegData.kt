/*
 * Holds the identifiers, timer values and flags of a multi-leg proposal. A second constructor
 * accepts the proposal id as text and converts it.
 */
package via.rider.activities.multileg

import via.rider.frontend.entity.intermodal.InterModalData

/**
 * The two constructors differ only in proposalId's type, so a bare null literal there makes the
 * call ambiguous. Text that is not a valid Long, such as "abc", becomes null, while "42" becomes
 * 42.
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
) {
    /** The same data with the proposal id as the proposal entity gives it, a number in text. */
    constructor(
        proposalUUID: String?,
        interModalData: InterModalData?,
        proposalType: String?,
        proposalId: String?,
        proposalPosition: Int?,
        timerDuration: Double?,
        timerRemainsSeconds: Long?,
        requestId: String?,
        source: String?,
        canShowRoute: Boolean?,
    ) : this(
        proposalUUID, interModalData, proposalType, proposalId?.toLongOrNull(), proposalPosition,
        timerDuration, timerRemainsSeconds, requestId, source, canShowRoute
    )
}
