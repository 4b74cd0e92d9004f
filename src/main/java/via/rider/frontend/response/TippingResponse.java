/*
 * Jackson builds this through the annotated constructor, which reads only uuid and hands it to the
 * base response.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to leaving a tip; it carries nothing beyond the request id.
 */
public class TippingResponse extends BaseResponse {

    @JsonCreator
    public TippingResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
