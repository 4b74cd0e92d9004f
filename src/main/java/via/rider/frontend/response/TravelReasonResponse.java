/*
 * Wraps the list of travel reasons. Jackson reads it from travel_reasons, a key unlike the field
 * and getter names, and it is written back under that key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.TravelReasonDetails;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The reasons for travel the rider can choose from when booking.
 */
public class TravelReasonResponse extends BaseResponse {

    /**
     * Kept as sent and not copied; a missing key leaves it null, not empty.
     */
    private final List<TravelReasonDetails> mTravelReasonDetailsList;

    @JsonCreator
    public TravelReasonResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("travel_reasons") List<TravelReasonDetails> travelReasonDetailsList) {
        super(uuid);
        mTravelReasonDetailsList = travelReasonDetailsList;
    }

    @JsonProperty("travel_reasons")
    public List<TravelReasonDetails> getTravelReasonDetailsList() {
        return mTravelReasonDetailsList;
    }
}
