/*
 * Carries the email verification state returned after a resend. Jackson reads it through the
 * annotated constructor, and it is written back under email_verification_state.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.verification.EmailVerificationState;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to resending the verification email: the email verification state now.
 */
public class ResendEmailVerificationResponse extends BaseResponse {

    /**
     * Null when the answer omits email_verification_state, so readers cannot assume a state is
     * present.
     */
    private final EmailVerificationState mEmailVerificationState;

    @JsonCreator
    public ResendEmailVerificationResponse(@JsonProperty("uuid") String uuid,
                                           @JsonProperty("email_verification_state") EmailVerificationState emailVerificationState) {
        super(uuid);
        mEmailVerificationState = emailVerificationState;
    }

    @JsonProperty("email_verification_state")
    public EmailVerificationState getEmailVerificationState() {
        return mEmailVerificationState;
    }
}
