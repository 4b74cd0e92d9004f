/*
 * A reply with no fields of its own: Jackson builds it from the uuid key alone and hands that to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to logging out; it carries nothing beyond the request id.
 */
public class LogoutResponse extends BaseResponse {

    @JsonCreator
    public LogoutResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
