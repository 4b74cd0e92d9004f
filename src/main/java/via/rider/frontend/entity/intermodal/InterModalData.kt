package via.rider.frontend.entity.intermodal

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import via.rider.frontend.entity.directions.DirectionsLeg
import via.rider.frontend.entity.directions.MultiLegHeader
import via.rider.frontend.entity.ride.RideStatus

/**
 * The multi-leg trip a ride belongs to, as the heartbeat reports it: the proposal, the state of
 * its on-demand leg and the headers and legs to show.
 */
data class InterModalData @JsonCreator constructor(
    @param:JsonProperty("proposal_uuid") @get:JsonProperty("proposal_uuid") val proposalUUID: String?,
    @param:JsonProperty("title") @get:JsonProperty("title") val title: String?,
    @param:JsonProperty("ride_status") @get:JsonProperty("ride_status") val rideStatus: RideStatus?,
    @param:JsonProperty("via_ride_status") @get:JsonProperty("via_ride_status") val viaRideStatus: String?,
    @param:JsonProperty("leg_headers") @get:JsonProperty("leg_headers") val legHeaders: LegHeaders?,
    @param:JsonProperty("legs") @get:JsonProperty("legs") val legs: List<DirectionsLeg>?
) : Serializable {

    /**
     * The main (scheduled) and secondary (ETA) headers.
     */
    data class LegHeaders @JsonCreator constructor(
        @param:JsonProperty("main") @get:JsonProperty("main") val main: MultiLegHeader?,
        @param:JsonProperty("secondary") @get:JsonProperty("secondary") val secondary: MultiLegHeader?
    ) : Serializable
}
