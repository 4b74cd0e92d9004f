package via.rider.frontend.entity.directions

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A header line of the trip itinerary: its label and either a structured time or free text.
 */
data class MultiLegHeader @JsonCreator constructor(
    @param:JsonProperty("label") @get:JsonProperty("label") val label: String?,
    @param:JsonProperty("text") @get:JsonProperty("text") val text: String?,
    @param:JsonProperty("time") @get:JsonProperty("time") val time: TimeAndZone?
) : Serializable
