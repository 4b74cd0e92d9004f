/*
 * Adds a rider id to the common fields held by BaseRequestBody. Jackson reads it through the
 * annotated constructor and writes it back as rider_id through the getter.
 */
package via.rider.frontend.request.tickets.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;

/**
 * Body of the tickets fetch: the common rider fields and the rider whose tickets are asked for.
 */
public class GetTicketsRequest extends BaseRequestBody {

    private final Long mRiderId;

    /**
     * riderId is a boxed Long, so it may be null; no check is made here.
     */
    @JsonCreator
    public GetTicketsRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                             @JsonProperty("city_id") final Long cityId,
                             @JsonProperty("client_details") final ClientInfo clientInfo,
                             @JsonProperty("rider_id") final Long riderId) {
        super(whoAmI, cityId, clientInfo);
        mRiderId = riderId;
    }

    @JsonProperty("rider_id")
    public Long getRiderId() {
        return mRiderId;
    }
}
