/*
 * Picks the booking button label from the selected proposal's call-to-action text, with the
 * application's confirm string as the fallback.
 */
package via.rider.features.proposal.mapper

import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.frontend.entity.ride.RideProposalContainer

/**
 * The label of the proposals drawer's booking button for the selected proposal: the text the
 * server asks for, else "Confirm ride"; null with no proposal selected.
 */
object SelectedProposalTextMapper {

    @JvmStatic
    fun map(container: RideProposalContainer?): String? {
        val proposal = container?.proposal ?: return null
        val callToAction = proposal.callToActionButtonText
        // isNullOrEmpty treats an empty text like a missing one, so both get the confirm label.
        return if (!callToAction.isNullOrEmpty()) {
            callToAction
        } else {
            ViaRiderApplication.getInstance().resources.getString(R.string.confirm_proposal)
        }
    }
}
