/*
 * Carries the rule set attached to a proposal option: an enabled flag and three string lists read
 * from the disallow, require and require_any_of keys.
 */
package via.rider.features.flexity_reader

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonProperty

@StabilityInferred(parameters = 0)
data class Rules(
    @JsonProperty("disallow")
    val disallow: List<String>,
    @JsonProperty("is_enabled")
    val isEnabled: Boolean,
    @JsonProperty("require")
    val require: List<String>,
    @JsonProperty("require_any_of")
    val requireAnyOf: List<String>
)
