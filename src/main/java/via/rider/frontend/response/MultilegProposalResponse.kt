/*
 * Describes a multi-leg trip plan that Jackson builds from JSON through the primary constructor.
 * Every value except legs becomes a read-only property whose getter carries the same key as its
 * parameter. Nearly every value is nullable, so an absent key gives null rather than a failure.
 * The legs parameter is not itself a property; it only seeds the mutable legs property declared in
 * the class body.
 */
package via.rider.frontend.response

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.directions.CallToAction
import via.rider.frontend.entity.directions.DirectionsLeg
import via.rider.frontend.entity.directions.FooterBanner
import via.rider.frontend.entity.directions.MultiLegHeader
import via.rider.infra.frontend.response.BaseResponse

/**
 * A multi-leg trip plan: its legs in order, the ride it belongs to (once booked), the requested
 * pickup and drop-off titles, the scheduled and ETA headers, the action button, a footer notice,
 * the trip price and disclaimer, and whether the route may be shown on the map. The legs may be
 * replaced on the client, for example to show the live pickup ETA.
 */
class MultilegProposalResponse @JsonCreator constructor(
    @JsonProperty("uuid") uuid: String?,
    @JsonProperty("legs") legs: List<DirectionsLeg>?,
    @param:JsonProperty("ride_id") @get:JsonProperty("ride_id") val rideId: Long?,
    @param:JsonProperty("requested_pickup_title") @get:JsonProperty("requested_pickup_title") val requestedPickupTitle: String?,
    @param:JsonProperty("requested_dropoff_title") @get:JsonProperty("requested_dropoff_title") val requestedDropoffTitle: String?,
    @param:JsonProperty("scheduled_header") @get:JsonProperty("scheduled_header") val scheduledHeader: MultiLegHeader?,
    @param:JsonProperty("eta_header") @get:JsonProperty("eta_header") val etaHeader: MultiLegHeader?,
    @param:JsonProperty("call_to_action") @get:JsonProperty("call_to_action") val callToAction: CallToAction?,
    @param:JsonProperty("footer_banner") @get:JsonProperty("footer_banner") val footerBanner: FooterBanner?,
    @param:JsonProperty("can_show_route") @get:JsonProperty("can_show_route") val canShowRoute: Boolean?,
    @param:JsonProperty("trip_price") @get:JsonProperty("trip_price") val tripPrice: String?,
    @param:JsonProperty("disclaimer") @get:JsonProperty("disclaimer") val disclaimer: String?
) : BaseResponse(uuid) {

    /**
     * A null input becomes an empty list through orEmpty, so readers never get a null legs.
     * Because it is a var, it can be reassigned after parsing, and the getter serializes whatever
     * list it holds at that moment.
     */
    @get:JsonProperty("legs")
    var legs: List<DirectionsLeg> = legs.orEmpty()
}
