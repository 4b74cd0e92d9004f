package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Request object that contains a rider id.
 */
public class RiderIdBody extends BaseRequestBody {

    /**
     * Left out of the JSON when null, so callers can send the body without a rider id.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long riderId;

    /**
     * RequestBody constructor.
     *
     * @param riderId              the rider ID
     * @param whoAmI               the rider details
     * @param clientVersion        object containing details about client version
     * @param subServiceId         the rider's selected City ID
     */
    @JsonCreator
    public RiderIdBody(@JsonProperty("rider_id") final Long riderId,
                       @JsonProperty("whos_asking") final WhoAmI whoAmI,
                       @JsonProperty("client_details") final ClientInfo clientVersion,
                       @JsonProperty("city_id") final Long subServiceId) {
        // The last parameter is passed on as the city id.
        super(whoAmI, subServiceId, clientVersion);
        this.riderId = riderId;
    }

    /**
     * Named rider_id in JSON through the getter.
     */
    @JsonProperty("rider_id")
    public Long getRiderId() {
        return riderId;
    }
}
