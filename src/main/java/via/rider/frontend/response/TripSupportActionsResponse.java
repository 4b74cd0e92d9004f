/*
 * Reads only uuid through the Jackson-bound constructor and passes it to the base response; no
 * list of actions is stored here.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for the support actions of the current trip.
 */
public class TripSupportActionsResponse extends BaseResponse {

    @JsonCreator
    public TripSupportActionsResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
