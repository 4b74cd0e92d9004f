/*
 * Jackson builds it through the annotated constructor, which takes only the uuid and hands it to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to boarding a ride by its code; it carries nothing beyond the request id.
 */
public class BoardRideResponse extends BaseResponse {

    @JsonCreator
    public BoardRideResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
