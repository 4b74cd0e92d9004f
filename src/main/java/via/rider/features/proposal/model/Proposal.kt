package via.rider.features.proposal.model

import via.rider.features.map.MapElements
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideSupplier

/**
 * A ride proposal as its card and the map show it.
 *
 * @property mapElements The markers shown when the proposal is selected (pickup and its label).
 * @property routeSegments The proposal's route drawn on the map.
 */
data class Proposal(
    override val proposalId: ProposalId,
    val requestId: String?,
    val pickupTime: String?,
    val pickupAddress: String?,
    val legs: List<ProposalLegItem>,
    val priceChangeReason: String?,
    val originalPrice: String?,
    val rideCost: String?,
    val tollRoadInfo: String?,
    val arrivalText: String?,
    val duration: String?,
    val departureText: String?,
    val scheduleText: String?,
    val isHighway: Boolean,
    val isQrCode: Boolean,
    val isVia: Boolean,
    val isViaExpress: Boolean,
    val hasThirdPartyOption: Boolean,
    val showPickupAddress: Boolean,
    val supplier: RideSupplier?,
    val legLabels: Set<LegLabel>,
    val mapElements: MapElements,
    val routeSegments: MapElements,
    val originLatLng: ViaLatLng?,
    val destinationLatLng: ViaLatLng?,
    val pickupLatLng: ViaLatLng?,
    val dropoffLatLng: ViaLatLng?,
) : ProposalItem {

    /** Where the proposal picks the rider up; the origin when the pickup is unknown. */
    val pickupLocation: ViaLatLng?
        get() = pickupLatLng ?: originLatLng

    /** The other point of the pickup zoom: the rider's origin, which they walk from. */
    val secondaryLocation: ViaLatLng?
        get() = originLatLng

    /** Where the proposal drops the rider off; the destination when the dropoff is unknown. */
    val dropoffLocation: ViaLatLng?
        get() = dropoffLatLng ?: destinationLatLng

    /** The map elements of the pickup zoom. */
    val pickupMapElements: MapElements
        get() = mapElements

    /** The map elements of the destination zoom: the route. */
    val destinationMapElements: MapElements
        get() = routeSegments
}
