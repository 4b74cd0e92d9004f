/*
 * Builds the JSON body for the settings call: the caller's identity, a fixed settings group and an
 * expand list asking for features.
 */
package via.rider.features.flexity_reader.networking

import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI

@StabilityInferred(parameters = 0)
class FlexityReaderConfigReq @JsonCreator constructor(whoAmI: WhoAmI) {

    /**
     * The annotation targets the getter, so Jackson writes this property under the whos_asking
     * key.
     */
    @get:JsonProperty("whos_asking")
    val whoAmI: WhoAmI = whoAmI

    @JsonProperty("settings_group")
    val settingsGroup: String = "rider-app"

    @JsonProperty("expand")
    val expandedCapability: List<String> = listOf("features")

    /**
     * Equality and hashCode compare only whoAmI, because the other two properties hold the same
     * constants in every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlexityReaderConfigReq) return false

        if (whoAmI != other.whoAmI) return false

        return true
    }

    override fun hashCode(): Int = whoAmI.hashCode()

    override fun toString(): String {
        return "FlexityReaderConfigReq(whoAmI=$whoAmI)"
    }

    companion object
}
