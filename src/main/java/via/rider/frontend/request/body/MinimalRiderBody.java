package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Carries only the common rider fields.
 */
public class MinimalRiderBody extends BaseRequestBody {

    /**
     * Base request constructor
     *
     * @param whoAmI the rider details
     * @param cityId the rider's selected cityID
     * @param clientVersion the client information
     */
    @JsonCreator
    public MinimalRiderBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                        @JsonProperty("city_id") final Long cityId,
                        @JsonProperty("client_details") final ClientInfo clientVersion) {
        // Adds nothing to the base body.
        super(whoAmI, cityId, clientVersion);
    }

}
