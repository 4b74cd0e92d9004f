/*
 * Read-only verification settings, built by Jackson through the annotated constructor and written
 * back under the same keys.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The verification code sent to the rider's phone: its length (null when not configured),
 * whether it holds digits only, and the support address shown when the rider cannot verify.
 */
public class PhoneVerificationConfigurations implements Serializable {

    /**
     * Boxed so that a missing code_length stays null; unboxing it without a check throws
     * NullPointerException.
     */
    private final Integer mCodeLength;
    /**
     * A primitive, so an absent is_numeric_code becomes false under Jackson's defaults.
     */
    private final boolean mNumericCode;
    /**
     * Kept as the raw string received, and null when absent.
     */
    private final String mSupportMail;

    @JsonCreator
    public PhoneVerificationConfigurations(@JsonProperty("code_length") Integer codeLength,
                                           @JsonProperty("is_numeric_code") boolean numericCode,
                                           @JsonProperty("support_mail") String supportMail) {
        mCodeLength = codeLength;
        mNumericCode = numericCode;
        mSupportMail = supportMail;
    }

    @JsonProperty("code_length")
    public Integer getCodeLength() {
        return mCodeLength;
    }

    @JsonProperty("is_numeric_code")
    public boolean isNumericCode() {
        return mNumericCode;
    }

    @JsonProperty("support_mail")
    public String getSupportMail() {
        return mSupportMail;
    }
}
