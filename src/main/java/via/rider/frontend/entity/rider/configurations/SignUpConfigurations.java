/*
 * Immutable sign-up settings read from JSON through the annotated constructor and written back
 * under the same keys. The type is kept as a raw string, not an enum, so any value, including an
 * unknown one, passes through unchanged.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * How riders sign up in the city: the sign-up type ("otp" for a code sent to the phone, otherwise
 * email and password) and whether they may also log in with a username.
 */
public class SignUpConfigurations implements Serializable {

    private final String mSignUpType;
    /**
     * A primitive, so a missing key reads as false rather than null.
     */
    private final boolean mEnableLoginByUsername;

    @JsonCreator
    public SignUpConfigurations(@JsonProperty("sign_up_type") String signUpType,
                                @JsonProperty("enable_login_by_username") boolean enableLoginByUsername) {
        mSignUpType = signUpType;
        mEnableLoginByUsername = enableLoginByUsername;
    }

    @JsonProperty("sign_up_type")
    public String getSignUpType() {
        return mSignUpType;
    }

    @JsonProperty("enable_login_by_username")
    public boolean isEnableLoginByUsername() {
        return mEnableLoginByUsername;
    }
}
