/*
 * Jackson builds it through the annotated constructor, which takes only the uuid and hands it to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to submitting a ride rating; it carries nothing beyond the request id.
 */
public class AddRideFeedbackResponse extends BaseResponse {

    @JsonCreator
    public AddRideFeedbackResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
