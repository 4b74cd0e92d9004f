/*
 * Request body that adds line_id, departure_ts, stop_sequence_in_line and get_all_stops_in_line to
 * the base identity fields, with each key read and written under the same name.
 */
package via.rider.frontend.request.body

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo

class LineStopBody(
    @JsonProperty("whos_asking") whoAmI: WhoAmI?,
    @JsonProperty("city_id") cityId: Long?,
    @JsonProperty("client_details") clientDetails: ClientInfo?,
    @JsonProperty("line_id") @get:JsonProperty("line_id") val lineId: String?,
    @JsonProperty("departure_ts") @get:JsonProperty("departure_ts") val departureTs: Long?,
    @JsonProperty("stop_sequence_in_line") @get:JsonProperty("stop_sequence_in_line") val stopSequenceInLine: Int?,
    @JsonProperty("get_all_stops_in_line") @get:JsonProperty("get_all_stops_in_line") val getAllStopsInLine: Boolean = true
) : BaseRequestBody(whoAmI, cityId, clientDetails)
