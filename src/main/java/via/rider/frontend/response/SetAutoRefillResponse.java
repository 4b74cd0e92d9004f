/*
 * Pairs a message with the rider account returned after the refill change. Jackson reads both
 * under message and rider_account, and they are written back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to turning automatic credit refill on or off: a message for the rider and the updated
 * account.
 */
public class SetAutoRefillResponse extends BaseResponse {

    private final String mMessage;
    /**
     * Null when rider_account is absent, and nothing here falls back to another account.
     */
    private final RiderAccount mRiderAccount;

    @JsonCreator
    public SetAutoRefillResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("message") String message,
                                 @JsonProperty("rider_account") RiderAccount riderAccount) {
        super(uuid);
        mMessage = message;
        mRiderAccount = riderAccount;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("rider_account")
    public RiderAccount getRiderAccount() {
        return mRiderAccount;
    }
}
