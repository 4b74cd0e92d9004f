/*
 * Adds no fields of its own: the annotated constructor only hands the rider, city and client
 * values to the base class, so the JSON holds just what the base class writes. Jackson reads the
 * three values by key, so their order in the JSON does not matter.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the travel reasons call: the reasons the rider can give for a ride depend only on the
 * rider and the city, so it carries only the common rider fields.
 */
public class TravelReasonBody extends BaseRequestBody {

    @JsonCreator
    public TravelReasonBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                            @JsonProperty("city_id") final Long cityId,
                            @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
    }
}
