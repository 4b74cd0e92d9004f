/*
 * Request body that carries an event type and an AppEventRequestWrapper alongside the identity
 * fields kept by BaseRequestBody. Each value is named for the constructor and for its getter, so
 * reading and writing use the same JSON keys.
 */
package via.rider.frontend.request.body

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.AppEventRequestWrapper

/**
 * eventType and eventInfo are non-null, so a payload missing event_type or event_info fails when
 * this class is constructed.
 */
class EventBody @JsonCreator constructor(
    @JsonProperty("whos_asking") whoAmI: WhoAmI?,
    @JsonProperty("city_id") cityId: Long?,
    @JsonProperty("client_details") clientDetails: ClientInfo?,
    @JsonProperty("event_type") @get:JsonProperty("event_type") val eventType: String,
    @JsonProperty("event_info") @get:JsonProperty("event_info") val eventInfo: AppEventRequestWrapper
): BaseRequestBody(whoAmI, cityId, clientDetails)
