/*
 * The immutable result of a phone verification call. Jackson builds it from the keys named on the
 * constructor, and the getters write it back under the same keys. The uuid is handed to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to starting or checking a phone verification: whether it succeeded, the credentials of
 * the account the phone belongs to (when there is one), the web verification step to go through
 * next (when env and stage are set) and the messages to show.
 */
public class VerificationResponse extends BaseResponse {

    /**
     * A primitive boolean, so a reply without "success" reads as false rather than null.
     */
    private final boolean mSuccess;
    /**
     * The JSON key is "whos_asking", unlike the field and getter names, so the constructor and the
     * getter must both keep that key for the round trip to work.
     */
    private final WhoAmI mWhoAmI;
    /**
     * The same state type that Announcement carries, so a web verification step can come from
     * either object.
     */
    private final InfraWebVerificationState mWebViewState;
    private final String mMessage;
    /**
     * The "message" and "error_message" keys are read separately, and nothing here ties either one
     * to mSuccess.
     */
    private final String mErrorMessage;

    @JsonCreator
    public VerificationResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("success") boolean success,
                                @JsonProperty("whos_asking") WhoAmI whoAmI,
                                @JsonProperty("web_view_state") InfraWebVerificationState webViewState,
                                @JsonProperty("message") String message,
                                @JsonProperty("error_message") String errorMessage) {
        super(uuid);
        mSuccess = success;
        mWhoAmI = whoAmI;
        mWebViewState = webViewState;
        mMessage = message;
        mErrorMessage = errorMessage;
    }

    @JsonProperty("success")
    public boolean isSuccess() {
        return mSuccess;
    }

    @JsonProperty("whos_asking")
    public WhoAmI getWhoAmI() {
        return mWhoAmI;
    }

    @JsonProperty("web_view_state")
    public InfraWebVerificationState getWebViewState() {
        return mWebViewState;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("error_message")
    public String getErrorMessage() {
        return mErrorMessage;
    }
}
