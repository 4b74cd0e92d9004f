/*
 * Builds the analytics parameters of the show-route click from the current proposal container.
 */
package via.rider.features.proposal.analytics

import via.rider.frontend.entity.ride.RideProposalContainer

/**
 * The parameters of a "show route" click: the proposal's ids (when known) and its supplier value
 * ([proposalSupplierValue], the proposal type or the supplier it falls back to).
 */
internal fun clickShowRouteParameters(
    currentProposal: RideProposalContainer?,
    proposalSupplierValue: String,
): Map<String, String> = buildMap {
    val proposal = currentProposal?.proposal
    // A missing proposal or a null id leaves that key out, while ride_supplier is always present.
    proposal?.proposalUUID?.let { put("proposal_uuid", it) }
    proposal?.proposalId?.let { put("proposal_id", it) }
    put("ride_supplier", proposalSupplierValue)
}
