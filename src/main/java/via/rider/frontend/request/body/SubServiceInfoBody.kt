/*
 * Adds a single should_include_sub_service_info flag to the base identity fields, read and written
 * under the same JSON key.
 */
package via.rider.frontend.request.body

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo

/**
 * The flag is a non-null Boolean, so the NON_NULL inclusion rule never drops it and both true and
 * false are written.
 */
class SubServiceInfoBody @JsonCreator constructor(
    @JsonProperty("whos_asking") whoAmI: WhoAmI?,
    @JsonProperty("city_id") cityId: Long?,
    @JsonProperty("client_details") clientDetails: ClientInfo?,
    @JsonProperty("should_include_sub_service_info")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @get:JsonProperty("should_include_sub_service_info")
    val shouldIncludeSubServiceInfo: Boolean
) : BaseRequestBody(whoAmI, cityId, clientDetails)
