/*
 * Immutable verification status read from JSON through the annotated constructor and written back
 * under the same keys.
 */
package via.rider.frontend.entity.verification;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Email verification of the account: its state, the warning shown while it is not verified and
 * the text of the "resend" action.
 */
public class EmailVerificationState implements Serializable {

    /**
     * Read by enum name, so the JSON must send "VERIFIED" or "NOT_VERIFIED". A missing key leaves
     * it null, which matches neither constant and needs its own handling.
     */
    private final VerificationState mState;
    private final String mWarningTitle;
    private final String mResendTitle;

    @JsonCreator
    public EmailVerificationState(@JsonProperty("state") VerificationState state,
                                  @JsonProperty("warning_title") String warningTitle,
                                  @JsonProperty("resend_title") String resendTitle) {
        mState = state;
        mWarningTitle = warningTitle;
        mResendTitle = resendTitle;
    }

    @JsonProperty("state")
    public VerificationState getState() {
        return mState;
    }

    @JsonProperty("warning_title")
    public String getWarningTitle() {
        return mWarningTitle;
    }

    @JsonProperty("resend_title")
    public String getResendTitle() {
        return mResendTitle;
    }
}
