/*
 * Lets a caller replace the sub_services list that BaseRequestBody would otherwise send. It keeps
 * an optional list and exposes it through an overridden getter.
 */
package via.rider.frontend.request.body

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo

/**
 * subServiceForConfiguration is private and carries no JSON annotation, so it reaches the output
 * only through getSubServices.
 */
class SubServicesBody @JsonCreator constructor(
    @JsonProperty("whos_asking") whoAmI: WhoAmI?,
    @JsonProperty("city_id") cityId: Long?,
    @JsonProperty("client_details") clientDetails: ClientInfo?,
    private val subServiceForConfiguration: List<String>? = null
) : BaseRequestBody(
    whoAmI,
    cityId,
    clientDetails
) {
    // Uses the configured sub-services when given, otherwise the base ones
    @JsonProperty("sub_services")
    override fun getSubServices(): List<String> {
        // An empty list is non-null, so passing emptyList() sends no sub-services instead of
        // falling back to the base list.
        return subServiceForConfiguration ?: super.getSubServices()
    }
}
