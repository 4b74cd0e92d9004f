package via.rider.features.proposal.model

import via.rider.activities.multileg.MultiLegType

/**
 * One leg of a proposal card's route preview.
 *
 * @property walkingDuration The walk's length for walking legs; 0 otherwise.
 * @property icon The icon of the leg's provider option, if it has one.
 * @property name The name of the leg's provider option, if it has one.
 */
data class ProposalLegItem(
    val type: MultiLegType,
    val badges: List<ProposalLegBadge> = emptyList(),
    val walkingDuration: Int = 0,
    val isShortConnection: Boolean = false,
    val icon: String? = null,
    val name: String? = null,
)
