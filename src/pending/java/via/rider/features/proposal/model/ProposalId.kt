package via.rider.features.proposal.model

/**
 * A proposal's identity: the server's UUID and numeric id (either may be missing).
 */
data class ProposalId(
    val uuid: String?,
    val id: Long?,
) {
    /** The id as analytics report it: the UUID, else the numeric id, else "". */
    fun asString(): String = uuid ?: id?.toString() ?: ""

    /** Same as [id]. */
    fun getProposalId(): Long? = id
}
