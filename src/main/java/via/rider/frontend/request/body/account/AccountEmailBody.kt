/*
 * Adds a client-side email to the base identity fields. DeleteAccountRequest builds one of these
 * as its request body.
 */
package via.rider.frontend.request.body.account

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.body.BaseRequestBody

/**
 * The email comes third, between cityId and clientDetails, which differs from the BaseRequestBody
 * order, so positional callers must follow this order.
 */
class AccountEmailBody(
    @JsonProperty("whos_asking") whoAmI: WhoAmI?,
    @JsonProperty("city_id") cityId: Long?,
    @JsonProperty("client_side_email") @get:JsonProperty("client_side_email") val email: String?,
    @JsonProperty("client_details") clientDetails: ClientInfo?
) : BaseRequestBody(whoAmI, cityId, clientDetails)
