package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Ride Id Request.
 */
public class RideIdRequest extends BaseRequestBody {

    /**
     * A primitive long, so an absent ride id cannot be represented; it defaults to 0 when not
     * given.
     */
    private long mRideId;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param whosAsking        see {@link WhoAmI}.
     * @param clientDetails        {@link ClientInfo}.
     * @param rideId            ride id.
     * @param cityId            city id.
     */
    @JsonCreator
    public RideIdRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "ride_id") long rideId,
            @JsonProperty(value = "city_id") Long cityId) {

        // The ride id is the only field this class adds to the base body.
        super(whosAsking, cityId, clientDetails);
        mRideId = rideId;
    }

    @JsonProperty("ride_id")
    public long getRideId() {
        return mRideId;
    }

}
