package via.rider.frontend.entity.directions

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import via.rider.frontend.entity.location.ViaLatLng

/**
 * One leg of a multi-leg trip (walking, the on-demand ride or a public transport line) with its
 * stops, times, geometry and the alternative departures that serve it.
 */
data class DirectionsLeg @JsonCreator constructor(
    @param:JsonProperty("type") @get:JsonProperty("type") val type: String? = null,
    @param:JsonProperty("is_current") @get:JsonProperty("is_current") val isCurrent: Boolean? = null,
    @param:JsonProperty("is_short_connection") @get:JsonProperty("is_short_connection") val isShortConnection: Boolean? = null,
    @param:JsonProperty("line_name") @get:JsonProperty("line_name") val lineName: String? = null,
    @param:JsonProperty("line_color") @get:JsonProperty("line_color") val lineColor: String? = null,
    @param:JsonProperty("leg_description") @get:JsonProperty("leg_description") val legDescription: String? = null,
    @param:JsonProperty("leg_instructions") @get:JsonProperty("leg_instructions") val legInstructions: String? = null,
    @param:JsonProperty("leg_sec_instructions") @get:JsonProperty("leg_sec_instructions") val legSecInstructions: String? = null,
    @param:JsonProperty("final_destination") @get:JsonProperty("final_destination") val finalDestination: String? = null,
    @param:JsonProperty("dropoff_title") @get:JsonProperty("dropoff_title") val dropoffTitle: String? = null,
    @param:JsonProperty("destination_title") @get:JsonProperty("destination_title") val destinationTitle: String? = null,
    @param:JsonProperty("pickup_time") @get:JsonProperty("pickup_time") val pickupTime: TimeAndZone? = null,
    @param:JsonProperty("dropoff_time") @get:JsonProperty("dropoff_time") val dropoffTime: TimeAndZone? = null,
    @param:JsonProperty("pickup_latlng") @get:JsonProperty("pickup_latlng") val pickupLatLng: ViaLatLng? = null,
    @param:JsonProperty("dropoff_latlng") @get:JsonProperty("dropoff_latlng") val dropoffLatLng: ViaLatLng? = null,
    @param:JsonProperty("polyline") @get:JsonProperty("polyline") val polyline: List<ViaLatLng>? = null,
    @param:JsonProperty("stops") @get:JsonProperty("stops") val stops: List<Stop>? = null,
    @param:JsonProperty("labels") @get:JsonProperty("labels") val labels: List<String>? = null,
    @param:JsonProperty("live_vehicle_data") @get:JsonProperty("live_vehicle_data") val liveVehicleData: List<LiveVehicleData>? = null,
    @param:JsonProperty("alternative_lines") @get:JsonProperty("alternative_lines") val alternativeLines: List<AlternativeLine>? = null,
    @param:JsonProperty("alternative_lines_after_pickup_time") @field:JsonProperty("alternative_lines_after_pickup_time") private val alternativeLinesAfterPickupTimeOrNull: List<AlternativeLine>? = null
) : Serializable {

    /**
     * The alternatives that leave after the rider's pickup; empty when the server sends none.
     */
    @get:JsonIgnore
    val alternativeLinesAfterPickupTime: List<AlternativeLine>
        get() = alternativeLinesAfterPickupTimeOrNull.orEmpty()

    /**
     * A stop the leg passes.
     */
    data class Stop @JsonCreator constructor(
        @param:JsonProperty("name") @get:JsonProperty("name") val name: String?,
        @param:JsonProperty("location") @get:JsonProperty("location") val location: ViaLatLng?
    ) : Serializable
}
