/*
 * Holds the id of the ride whose passenger count changed, read through the annotated constructor;
 * the uuid is handed to BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to rebooking, confirming or dismissing a passenger count change of a ride.
 */
public class BasePassengerCountChangeResponse extends BaseResponse {

    private final Long mRideId;

    /**
     * rideId is a boxed Long, so it stays null when the answer leaves out ride_id.
     */
    @JsonCreator
    public BasePassengerCountChangeResponse(@JsonProperty("uuid") String uuid,
                                            @JsonProperty("ride_id") Long rideId) {
        super(uuid);
        mRideId = rideId;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }
}
