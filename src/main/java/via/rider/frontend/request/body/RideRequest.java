/*
 * Identifies one ride by id for a call about it, beside the base rider, city and client values
 * handed to the superclass; the whole body is set once in the annotated constructor.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of a call about one ride.
 */
public class RideRequest extends BaseRequestBody {

    /**
     * A boxed Long without a NON_NULL rule, so this class does not drop a null ride id.
     */
    @JsonProperty("ride_id")
    private final Long mRideId;

    @JsonCreator
    public RideRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                       @JsonProperty("city_id") final Long cityId,
                       @JsonProperty("ride_id") final Long rideId,
                       @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
        mRideId = rideId;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }
}
