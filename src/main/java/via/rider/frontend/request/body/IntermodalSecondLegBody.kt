/*
 * Carries only the base identity fields, and declares the INTERMODAL_SECOND_LEG supported feature
 * as soon as it is built.
 */
package via.rider.frontend.request.body

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo

class IntermodalSecondLegBody @JsonCreator constructor(
    @JsonProperty("whos_asking") whoAmI: WhoAmI?,
    @JsonProperty("city_id") cityId: Long?,
    @JsonProperty("client_details") clientDetails: ClientInfo?
) : BaseRequestBody(whoAmI, cityId, clientDetails) {
    init {
        // This runs after the BaseRequestBody constructor has finished, so it comes after any
        // feature setup done there.
        super.setSupportedFeatures(listOf("INTERMODAL_SECOND_LEG"))
    }
}
