/*
 * The banner is either an object meaning no banner, or a data class that carries the proposal's
 * title, its UUID and whether it is still pending. Being a data class, it is compared by value.
 */
package via.rider.features.intermodal.state

/**
 * The intermodal banner over the home search: none, or the banner of a pending or finished
 * intermodal proposal.
 */
sealed interface InterModalBannerState

object NoBannerState : InterModalBannerState

data class ProposalBannerState(
    val title: String,
    val proposalUUID: String,
    val isPending: Boolean,
) : InterModalBannerState
