/*
 * Jackson builds it through the annotated constructor from the "uuid" field alone, which goes
 * unchanged to BaseResponse; no other field is bound.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to validating an external login; a refusal comes back as an error.
 */
public class ExternalLoginValidateResponse extends BaseResponse {

    @JsonCreator
    public ExternalLoginValidateResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
