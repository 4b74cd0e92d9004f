/*
 * Carries only the BaseRequestBody identity fields, with nothing of its own, under the
 * whos_asking, city_id and client_details keys.
 */
package via.rider.frontend.request.body.account

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.body.BaseRequestBody

class BasicAccountBody(
    @JsonProperty("whos_asking") whoAmI: WhoAmI?,
    @JsonProperty("city_id") cityId: Long?,
    @JsonProperty("client_details") clientDetails: ClientInfo?,
) : BaseRequestBody(whoAmI, cityId, clientDetails)
