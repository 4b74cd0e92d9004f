/*
 * Merges a validation response's proposal list with its single proposal, groups them and the
 * unavailable providers by section type, then emits the groups in SectionType declaration order.
 * Each proposal becomes a card from ProposalMapper's model plus an option id, map points and
 * price-breakdown data taken from the raw proposal.
 */
package via.rider.features.proposal.mapper

import android.content.res.Resources
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.price_breakdown.SelectedProposal
import via.rider.features.proposal.di.ProposalComponent
import via.rider.features.proposal.model.NoLongerAvailableItem
import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.features.proposal.model.ProposalListItem
import via.rider.features.proposal.model.ProposalSection
import via.rider.features.proposal.model.ProposalSections
import via.rider.features.proposal.model.SectionType
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.response.ValidatePrescheduledRideResponse
import via.rider.model.AddressEntity

/**
 * Sorts the proposals of a validation response into the drawer's sections (in [SectionType]
 * order, each headed by its title) and makes a card of each proposal. Providers the server could
 * not offer a ride of are listed in their section with the server's reason.
 *
 * @param isPriceBreakdownEnabled Whether the cards offer the price breakdown.
 * @param originAddress The rider's origin, the pickup text when a proposal has none.
 */
class ProposalSectionsMapper(
    private val resources: Resources,
    private val isPriceBreakdownEnabled: Boolean,
    private val originAddress: AddressEntity?,
    private val proposalMapper: ProposalMapper =
        ProposalComponent.getInstance(ViaRiderApplication.getInstance()).getProposalMapper(),
) {

    fun mapSections(
        response: ValidatePrescheduledRideResponse,
        rideSchedule: RideSchedule,
    ): ProposalSections {
        // Example: proposals [A, B] plus a single proposal equal to B in both UUID and id gives
        // [A, B]; if only one of the two matches, the single proposal is appended as a third
        // entry.
        val proposals = buildList {
            response.proposals?.let { addAll(it) }
            response.proposal?.let { single -> if (none { it.proposalUUID == single.proposalUUID && it.proposalId == single.proposalId }) add(single) }
        }
        // Insertion order here only keeps items in response order within a section; section order
        // is set by the loop below.
        val itemsByType = linkedMapOf<SectionType, MutableList<ProposalListItem>>()
        proposals.forEach { proposal ->
            val type = getSectionType(proposal.rideSupplier, proposal.proposalType)
            itemsByType.getOrPut(type) { mutableListOf() }
                .add(toCard(proposal, type, response, rideSchedule))
        }
        // Unavailable providers carry no proposal type, so their section depends on the supplier
        // alone: FLEX goes to BookableFR, public transport to PublicTransportation, anything else
        // to MicroTransit.
        response.unavailableProviders?.forEach { provider ->
            val type = getSectionType(provider.rideSupplier, null)
            itemsByType.getOrPut(type) { mutableListOf() }.add(
                NoLongerAvailableItem(
                    title = provider.title ?: resources.getString(R.string.no_longer_available_text),
                    subtitle = provider.message,
                    noLongerAvailableActionType = "",
                )
            )
        }
        val sections = linkedMapOf<ProposalSection, List<ProposalListItem>>()
        // Types without items are skipped, and a type whose title is null gives a section with no
        // heading.
        SectionType.values().forEach { type ->
            val items = itemsByType[type] ?: return@forEach
            sections[ProposalSection(type, type.title?.let { resources.getString(it) })] = items
        }
        return ProposalSections(sections)
    }

    /**
     * The section of a proposal: outside providers, combined (multi-provider) trips, public
     * transport, bookable fixed routes (flex), else shared rides.
     */
    fun getSectionType(rideSupplier: RideSupplier?, proposalType: String?): SectionType = when {
        // Proposal type is checked before supplier, so a "third_party" proposal from a FLEX
        // supplier still lands in ThirdParty.
        proposalType == "third_party" -> SectionType.ThirdParty
        proposalType == "multi_providers" -> SectionType.InterModal
        proposalType == "multi_leg_public_transportation" ||
            rideSupplier == RideSupplier.PUBLIC_TRANSPORT -> SectionType.PublicTransportation
        rideSupplier == RideSupplier.FLEX -> SectionType.BookableFR
        else -> SectionType.MicroTransit
    }

    private fun toCard(
        rideProposal: RideProposal,
        type: SectionType,
        response: ValidatePrescheduledRideResponse,
        rideSchedule: RideSchedule,
    ): ProposalCardUiModel {
        val model = proposalMapper.toProposalModel(rideProposal, rideSchedule, originAddress, response.requestId)
        // First non-null option id across the leg previews, in leg order; null when no leg has one
        // or there is no ride info.
        val optionId = rideProposal.rideInfo?.legsPreview?.firstNotNullOfOrNull { it.proposalOptionsId }
        val rideInfo = rideProposal.rideInfo
        val pickup = rideInfo?.pickup?.location?.latlng
        val dropoff = rideInfo?.dropoff?.location?.latlng
        // Zoom points run origin, pickup, dropoff, destination, dropping missing and invalid ones,
        // so a card may have zero to four.
        val zoomPoints = listOfNotNull(rideInfo?.origin?.latlng, pickup, dropoff, rideInfo?.destination?.latlng)
            .filter { it.isValid }
        // A route is only the straight pickup-to-dropoff pair, and only when the proposal allows a
        // route and both ends are known; otherwise null.
        val routePoints: List<ViaLatLng>? =
            if (rideProposal.canShowRoute() && pickup != null && dropoff != null) listOf(pickup, dropoff) else null
        // A public transport card without its own departure text borrows the response's frequency
        // header title; other sections get null.
        val alternativeDeparturesTitle = model.departureText
            ?: if (type == SectionType.PublicTransportation) response.frequencyHeader?.title else null
        // Price breakdown needs a numeric proposal id: "812" gives SelectedProposal(812, supplier)
        // and shows the breakdown if enabled; "abc" or null gives id 0 and hides it.
        return ProposalCardUiModel(
            proposal = model.copy(proposalId = model.proposalId.copy(optionId = optionId)),
            rideInfo = ProposalCardUiModel.RideInfo(rideProposal.prescheduledRideId),
            priceBreakdownData = SelectedProposal(rideProposal.proposalId?.toLongOrNull() ?: 0L, rideProposal.rideSupplier),
            showPriceBreakdown = isPriceBreakdownEnabled && rideProposal.proposalId?.toLongOrNull() != null,
            sectionType = type,
            subscriptionHeader = rideProposal.descriptionLabel,
            callToActionText = rideProposal.callToActionButtonText,
            alternativeDeparturesTitle = alternativeDeparturesTitle,
            routePoints = routePoints,
            zoomPoints = zoomPoints,
        )
    }
}
