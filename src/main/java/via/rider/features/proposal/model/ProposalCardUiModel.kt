/*
 * Holds one proposal card's display data together with the map geometry used when the card is
 * selected. The proposal, ride id, price-breakdown target and section are public constructor
 * values. The route, zoom points and alternative-departures title are private and read through
 * getters. getZoomBounds builds a Google Maps bounds box from the zoom points after dropping
 * invalid and repeated points.
 */
package via.rider.features.proposal.model

import com.google.android.gms.maps.model.LatLngBounds
import via.rider.features.price_breakdown.SelectedProposal
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A proposal card of the proposals drawer.
 *
 * @property proposal What the card shows.
 * @property rideInfo The ride the card offers.
 * @property priceBreakdownData The proposal whose price breakdown "more info" opens.
 * @property showPriceBreakdown Whether the card offers the price breakdown.
 * @property sectionType The section the card is listed in.
 * @property subscriptionHeader The label shown above the card (e.g. a pass the ride is included
 * in); null for none.
 * @property callToActionText The booking button's text the server asks for; null for the default.
 */
data class ProposalCardUiModel(
    val proposal: Proposal,
    val rideInfo: RideInfo,
    val priceBreakdownData: SelectedProposal,
    val showPriceBreakdown: Boolean,
    val sectionType: SectionType,
    val subscriptionHeader: String?,
    val callToActionText: String?,
    private val alternativeDeparturesTitle: String?,
    private val routePoints: List<ViaLatLng>?,
    private val zoomPoints: List<ViaLatLng>,
) : ProposalListItem {

    /** The ride of a card: its id, when the server gave one. */
    data class RideInfo(val id: Long?)

    /**
     * Forwards the embedded proposal's id, which is the value the list compares against the
     * selected id.
     */
    override fun getProposalId(): ProposalId = proposal.proposalId

    /** The request the proposal answers. */
    fun getRequestId(): String? = proposal.requestId

    /** The departures of the proposal's line, for proposals with alternative departures. */
    fun getAlternativeDeparturesTitle(): String? = alternativeDeparturesTitle

    /** The ride's route (pickup to dropoff) when the card can show it; null otherwise. */
    fun getRoutePoints(): List<ViaLatLng>? = routePoints

    /** The points the map frames when the card is selected. */
    fun getZoomPoints(): List<ViaLatLng> = zoomPoints

    /** The bounds of [getZoomPoints]; null with fewer than two distinct points. */
    fun getZoomBounds(): LatLngBounds? {
        // Invalid points are dropped and duplicates merged by ViaLatLng equality, so an origin and
        // pickup at the same spot count once.
        val points = zoomPoints.filter { it.isValid }.distinct()
        // Returns null rather than a zero-size box. Example: [A, A, invalid] leaves [A], so the
        // result is null.
        if (points.size < 2) return null
        val builder = LatLngBounds.builder()
        // The builder grows to the smallest box that holds every included point.
        points.forEach { builder.include(it.googleStyleLatLng) }
        return builder.build()
    }
}
