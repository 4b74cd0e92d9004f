package via.rider.frontend.entity.directions

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import via.rider.frontend.entity.location.ViaLatLng

/**
 * Live position of a public transport vehicle heading to the rider's stop. Timestamps are in
 * seconds since the epoch.
 */
data class LiveVehicleData @JsonCreator constructor(
    @param:JsonProperty("is_real_time") @get:JsonProperty("is_real_time") val isRealTime: Boolean?,
    @param:JsonProperty("pickup_eta_ts") @get:JsonProperty("pickup_eta_ts") val pickupEtaTimestamp: Long?,
    @param:JsonProperty("van_current_location") @get:JsonProperty("van_current_location") val vanCurrentLocation: VanCurrentLocation?,
    @param:JsonProperty("polyline_to_pickup") @get:JsonProperty("polyline_to_pickup") val polylineToPickup: List<ViaLatLng>?
) : Serializable {

    /**
     * Where the vehicle was last seen and when.
     */
    data class VanCurrentLocation @JsonCreator constructor(
        @param:JsonProperty("location") @get:JsonProperty("location") val vanLocation: ViaLatLng?,
        @param:JsonProperty("last_update_ts") @get:JsonProperty("last_update_ts") val lastUpdateTimestamp: Long?
    ) : Serializable
}
