/*
 * Holds the reply to a purchase as two immutable values that Jackson builds from the message and
 * rider_account keys, with the uuid passed up to BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to buying ride credit or a pass: a message for the rider and the updated account.
 */
public class MakePurchaseResponse extends BaseResponse {

    private final String mMessage;
    private final RiderAccount mAccount;

    /**
     * Each parameter is bound by key name, so the order of keys in the JSON does not matter, and a
     * missing key leaves its field null.
     */
    @JsonCreator
    public MakePurchaseResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("message") String message,
                                @JsonProperty("rider_account") RiderAccount account) {
        super(uuid);
        mMessage = message;
        mAccount = account;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("rider_account")
    public RiderAccount getAccount() {
        return mAccount;
    }
}
