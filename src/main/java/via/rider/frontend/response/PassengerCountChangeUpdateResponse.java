/*
 * Holds the outcome of a passenger-count change as immutable values that Jackson reads from
 * ride_id, success and new_count and writes back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to changing the passenger count of a ride: whether it worked and the count now booked.
 */
public class PassengerCountChangeUpdateResponse extends BaseResponse {

    /**
     * The ride id is boxed and stays null when absent. Success and new count are primitives that
     * default to false and 0 under Jackson's default settings, so a reply without new_count looks
     * the same as one with a count of 0.
     */
    private final Long mRideId;
    private final boolean mSuccess;
    private final int mNewCount;

    @JsonCreator
    public PassengerCountChangeUpdateResponse(@JsonProperty("uuid") String uuid,
                                              @JsonProperty("ride_id") Long rideId,
                                              @JsonProperty("success") boolean success,
                                              @JsonProperty("new_count") int newCount) {
        super(uuid);
        mRideId = rideId;
        mSuccess = success;
        mNewCount = newCount;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("success")
    public boolean isSuccess() {
        return mSuccess;
    }

    @JsonProperty("new_count")
    public int getNewCount() {
        return mNewCount;
    }
}
