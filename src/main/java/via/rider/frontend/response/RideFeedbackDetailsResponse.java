/*
 * Reads only the uuid from the answer and passes it to the base response; no other key of the JSON
 * has a field to land in here.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for the feedback details of a ride.
 */
public class RideFeedbackDetailsResponse extends BaseResponse {

    @JsonCreator
    public RideFeedbackDetailsResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
