package via.rider.frontend.entity.directions

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The itinerary's action button: its text, the action type (for example "BUY_TICKET") and where
 * it leads, an app package and/or a URL.
 */
data class CallToAction @JsonCreator constructor(
    @param:JsonProperty("button_text") @get:JsonProperty("button_text") val buttonText: String?,
    @param:JsonProperty("type") @get:JsonProperty("type") val type: String?,
    @param:JsonProperty("package_name") @get:JsonProperty("package_name") val packageName: String?,
    @param:JsonProperty("url") @get:JsonProperty("url") val url: String?
) : Serializable
