/*
 * Only the "uuid" JSON field is bound, through the Jackson creator constructor, and it is handed
 * straight to BaseResponse; no other state exists.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for a password reset email; it carries nothing beyond the request id.
 */
public class ForgotPasswordResponse extends BaseResponse {

    @JsonCreator
    public ForgotPasswordResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
