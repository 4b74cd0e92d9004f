/*
 * Identifies a proposal by its server UUID, its id and an optional provider option, and tells
 * whether a server RideProposal is the one it names. The JvmName on optionId's getter keeps it
 * from clashing with the explicit getOptionId on the JVM.
 */
package via.rider.features.proposal.model

import via.rider.frontend.entity.ride.RideProposal

/**
 * A proposal's identity: the server's UUID and id (either may be missing) and, for proposals of an
 * outside provider, the provider option the proposal is offered under.
 */
data class ProposalId(
    val uuid: String?,
    val id: String?,
    @get:JvmName("optionIdValue") val optionId: String? = null,
) {
    /** The id as analytics report it: the UUID, else the id, else "". */
    fun asString(): String = uuid ?: id ?: ""

    /** Same as [id]. */
    fun getProposalId(): String? = id

    /** Same as [optionId]. */
    fun getOptionId(): String? = optionId

    /**
     * Whether [proposal] is the proposal this id names: by UUID when both have one, else by id.
     */
    fun matches(proposal: RideProposal): Boolean {
        val otherUuid = proposal.proposalUUID
        // The UUID decides whenever both sides have one, even if the ids differ. Example: UUIDs
        // "a" and "a" with ids "1" and "2" match.
        if (uuid != null && otherUuid != null) return uuid == otherUuid
        // Otherwise the id decides. A null id never matches, even against a proposal whose id is
        // also null.
        return id != null && id == proposal.proposalId
    }
}
