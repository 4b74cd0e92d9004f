/*
 * Saves a chosen proposal container on the view model when invoked. This lets a selection be
 * passed around as a plain no-argument callback.
 */
package via.rider.viewmodel

import via.rider.frontend.entity.ride.RideProposalContainer

internal class SelectContainerAction(
	private val model: ProposalViewModel,
	private val selectedProposalContainer: RideProposalContainer
) : Function0<Unit> {
    override fun invoke() {
        model.saveSelectedProposal(selectedProposalContainer)
    }
}
