/*
 * Holds the server's verdict on a new phone number as three immutable values. Jackson fills them
 * through the annotated constructor and writes them back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to checking a new phone number: whether it may be used, an optional message and whether
 * it must be verified by code first.
 */
public class NewPhoneValidResponse extends BaseResponse {

    /**
     * Both flags are primitives, so with Jackson's default settings a missing success or
     * should_verify_phone key yields false.
     */
    private final boolean mSuccess;
    /**
     * Null when the reply has no message.
     */
    private final String mMessage;
    private final boolean mShouldVerifyPhone;

    @JsonCreator
    public NewPhoneValidResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("success") boolean success,
                                 @JsonProperty("message") String message,
                                 @JsonProperty("should_verify_phone") boolean shouldVerifyPhone) {
        super(uuid);
        mSuccess = success;
        mMessage = message;
        mShouldVerifyPhone = shouldVerifyPhone;
    }

    @JsonProperty("success")
    public boolean isSuccess() {
        return mSuccess;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("should_verify_phone")
    public boolean isShouldVerifyPhone() {
        return mShouldVerifyPhone;
    }
}
