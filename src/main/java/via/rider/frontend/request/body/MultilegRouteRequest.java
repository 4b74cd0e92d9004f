/*
 * Adds a trip UUID, a ride status and a refresh flag to the common rider fields. All three are
 * fixed in the constructor, and the status getter carries the only NON_NULL rule.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.RideStatus;

/**
 * Body of the multi-leg trip details call: the common rider fields plus the trip (proposal) asked
 * for, the ride's status when it was booked (not sent when unknown) and whether live times are
 * wanted.
 */
public class MultilegRouteRequest extends BaseRequestBody {

    /**
     * These fields have no Jackson annotations, and as private fields they are not picked up on
     * their own. The JSON names come from the annotated getters when writing and from the creator
     * parameters when reading.
     */
    private final String mUuid;
    private final RideStatus mRideStatus;
    /**
     * A primitive, so "refresh_estimated_times" is always written as true or false and is never
     * dropped.
     */
    private final boolean mRefreshEstimatedTimes;

    @JsonCreator
    public MultilegRouteRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                @JsonProperty("city_id") final Long cityId,
                                @JsonProperty("client_details") final ClientInfo clientInfo,
                                @JsonProperty("uuid") final String uuid,
                                @JsonProperty("ride_status") final RideStatus rideStatus,
                                @JsonProperty("refresh_estimated_times") final boolean refreshEstimatedTimes) {
        super(whoAmI, cityId, clientInfo);
        mUuid = uuid;
        mRideStatus = rideStatus;
        mRefreshEstimatedTimes = refreshEstimatedTimes;
    }

    @JsonProperty("uuid")
    public String getUuid() {
        return mUuid;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ride_status")
    public RideStatus getRideStatus() {
        return mRideStatus;
    }

    @JsonProperty("refresh_estimated_times")
    public boolean isRefreshEstimatedTimes() {
        return mRefreshEstimatedTimes;
    }
}
