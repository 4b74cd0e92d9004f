/*
 * Jackson builds it through the annotated constructor, which binds only the "uuid" field and
 * passes it unchanged to the BaseResponse constructor.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for the rating options of a ride; the options themselves come with the
 * post-ride data.
 */
public class FeedbackParamsResponse extends BaseResponse {

    @JsonCreator
    public FeedbackParamsResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
