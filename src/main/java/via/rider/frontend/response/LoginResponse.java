package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to an email and password login; a refusal comes back as an error.
 */
public class LoginResponse extends BaseResponse {

    @JsonCreator
    public LoginResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
