/*
 * Wraps the details of one history ride. Jackson reads them from the key ride_details, which
 * differs from the field and getter names, and they are written back under that same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.history.RideHistoryDetails;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The details of one ride of the payment history.
 */
public class RideHistoryDetailsResponse extends BaseResponse {

    /**
     * Null when ride_details is missing, since nothing here supplies a default.
     */
    private final RideHistoryDetails mRideHistoryDetails;

    @JsonCreator
    public RideHistoryDetailsResponse(@JsonProperty("uuid") String uuid,
                                      @JsonProperty("ride_details") RideHistoryDetails rideHistoryDetails) {
        super(uuid);
        mRideHistoryDetails = rideHistoryDetails;
    }

    @JsonProperty("ride_details")
    public RideHistoryDetails getRideHistoryDetails() {
        return mRideHistoryDetails;
    }
}
