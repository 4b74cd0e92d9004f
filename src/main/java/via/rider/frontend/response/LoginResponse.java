/*
 * Holds the reply to a successful login: Jackson builds it through the annotated constructor,
 * passes the uuid up to BaseResponse and keeps the WhoAmI read from the whos_asking key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to an email and password login: the rider's new credentials; a refusal comes back as an error.
 */
public class LoginResponse extends BaseResponse {

    private final WhoAmI mWhoAmI;

    @JsonCreator
    public LoginResponse(@JsonProperty("uuid") String uuid,
                         @JsonProperty("whos_asking") WhoAmI whoAmI) {
        super(uuid);
        mWhoAmI = whoAmI;
    }

    /**
     * Uses the same key the constructor reads, so serializing an instance writes back the JSON it
     * came from.
     */
    @JsonProperty("whos_asking")
    public WhoAmI getWhoAmI() {
        return mWhoAmI;
    }
}
