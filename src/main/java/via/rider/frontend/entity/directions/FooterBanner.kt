package via.rider.frontend.entity.directions

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A notice shown under the itinerary, with an optional icon name.
 */
data class FooterBanner @JsonCreator constructor(
    @param:JsonProperty("message") @get:JsonProperty("message") val message: String?,
    @param:JsonProperty("icon") @get:JsonProperty("icon") val icon: String?
) : Serializable
