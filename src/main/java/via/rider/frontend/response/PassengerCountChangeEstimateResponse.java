/*
 * Carries the price quote for changing a ride's passenger count as two immutable values that
 * Jackson binds from ride_id and estimated_price.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * What changing the passenger count of a ride would cost.
 */
public class PassengerCountChangeEstimateResponse extends BaseResponse {

    /**
     * A boxed Long, so an absent ride_id stays null instead of turning into zero.
     */
    private final Long mRideId;
    /**
     * The price arrives as a ready-made string and is never parsed here.
     */
    private final String mEstimatedPrice;

    @JsonCreator
    public PassengerCountChangeEstimateResponse(@JsonProperty("uuid") String uuid,
                                                @JsonProperty("ride_id") Long rideId,
                                                @JsonProperty("estimated_price") String estimatedPrice) {
        super(uuid);
        mRideId = rideId;
        mEstimatedPrice = estimatedPrice;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("estimated_price")
    public String getEstimatedPrice() {
        return mEstimatedPrice;
    }
}
