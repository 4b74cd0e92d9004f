package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the multi-leg trip details call. It carries only the common rider fields.
 */
public class MultilegRouteRequest extends BaseRequestBody {

    @JsonCreator
    public MultilegRouteRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                @JsonProperty("city_id") final Long cityId,
                                @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
    }
}
