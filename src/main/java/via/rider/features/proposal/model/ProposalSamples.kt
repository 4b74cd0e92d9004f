/*
 * Builds a fixed ProposalCardUiModel for previews. Four nearby coordinates stand for origin,
 * pickup, dropoff and destination, and the same values feed both the proposal and the card's map
 * geometry. The proposal has a walk, ride, walk leg list, a discounted price and the VIA supplier,
 * so a preview shows the leg strip, the struck-through original price and the subscription header.
 */
package via.rider.features.proposal.model

import via.rider.activities.multileg.MultiLegType
import via.rider.features.map.MapElements
import via.rider.features.price_breakdown.SelectedProposal
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideSupplier

/**
 * A made-up proposal card for previews of the proposal screens.
 */
object ProposalSamples {

    /**
     * Returns a new instance on each call. The price breakdown points at ride 1 with the same
     * supplier as the proposal.
     */
    fun sampleProposal(): ProposalCardUiModel {
        // The four points are all distinct, so getZoomBounds has more than one point to frame as
        // long as they are valid.
        val origin = ViaLatLng(40.7410, -73.9897)
        val pickup = ViaLatLng(40.7422, -73.9880)
        val dropoff = ViaLatLng(40.7580, -73.9855)
        val destination = ViaLatLng(40.7590, -73.9845)
        // originalPrice differs from rideCost, so the card's price column shows "$7.50" crossed
        // out beneath "$5.00". The walking legs of 3 and 2 render as "3'" and "2'".
        val proposal = Proposal(
            proposalId = ProposalId("sample-proposal", "1"),
            requestId = "sample-request",
            pickupTime = "in 5 min",
            pickupAddress = "5th Ave & 23rd St",
            legs = listOf(
                ProposalLegItem(type = MultiLegType.WALKING, walkingDuration = 3),
                ProposalLegItem(type = MultiLegType.VIA),
                ProposalLegItem(type = MultiLegType.WALKING, walkingDuration = 2),
            ),
            priceChangeReason = null,
            originalPrice = "$7.50",
            rideCost = "$5.00",
            tollRoadInfo = null,
            arrivalText = "Arrival 10:42",
            duration = "18 min",
            departureText = null,
            scheduleText = null,
            isHighway = false,
            isQrCode = false,
            isVia = false,
            isViaExpress = false,
            hasThirdPartyOption = false,
            showPickupAddress = true,
            supplier = RideSupplier.VIA,
            legLabels = emptySet(),
            mapElements = MapElements(emptyList()),
            routeSegments = MapElements(emptyList()),
            originLatLng = origin,
            destinationLatLng = destination,
            pickupLatLng = pickup,
            dropoffLatLng = dropoff,
        )
        // routePoints covers only pickup to dropoff, while zoomPoints also adds origin and
        // destination, so selecting the sample frames the whole trip. showPriceBreakdown makes the
        // cost underlined and tappable.
        return ProposalCardUiModel(
            proposal = proposal,
            rideInfo = ProposalCardUiModel.RideInfo(1L),
            priceBreakdownData = SelectedProposal(1L, RideSupplier.VIA),
            showPriceBreakdown = true,
            sectionType = SectionType.MicroTransit,
            subscriptionHeader = "Included in your pass",
            callToActionText = null,
            alternativeDeparturesTitle = null,
            routePoints = listOf(pickup, dropoff),
            zoomPoints = listOf(origin, pickup, dropoff, destination),
        )
    }
}
