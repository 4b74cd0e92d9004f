/*
 * Asks for the concessions of one rider, given by id, beside the base rider, city and client
 * values set through the superclass.
 */
package via.rider.frontend.request.body.concessions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;

/**
 * Body of the concessions fetch: the common rider fields and the rider whose concessions are asked
 * for.
 */
public class GetConcessionsRequest extends BaseRequestBody {

    /**
     * The field has no annotation: the rider_id key comes from the getter when writing and from
     * the constructor parameter when reading, so if the key changes, both must change together.
     */
    private final Long mRiderId;

    @JsonCreator
    public GetConcessionsRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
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
