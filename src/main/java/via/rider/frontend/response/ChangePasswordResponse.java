/*
 * Holds a message and a WhoAmI, both read through the annotated constructor, with the uuid handed
 * to BaseResponse. The fields are final, and each getter repeats its JSON name.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to changing the password: a message for the rider and the new credentials, which replace
 * the stored ones.
 */
public class ChangePasswordResponse extends BaseResponse {

    private final String mMessage;
    private final WhoAmI mNewIdentity;

    @JsonCreator
    public ChangePasswordResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("message") String message,
                                  @JsonProperty("new_identity") WhoAmI newIdentity) {
        super(uuid);
        mMessage = message;
        mNewIdentity = newIdentity;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    /**
     * The JSON name new_identity maps to a WhoAmI, the same type the request bodies send as
     * whos_asking.
     */
    @JsonProperty("new_identity")
    public WhoAmI getNewIdentity() {
        return mNewIdentity;
    }
}
