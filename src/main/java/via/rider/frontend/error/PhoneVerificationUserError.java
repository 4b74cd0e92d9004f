/*
 * Reads a user-caused phone verification failure from JSON through the annotated constructor,
 * passing the common four values to APIError and keeping the extra illegal_phone flag in its own
 * field.
 */
package via.rider.frontend.error;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the phone verification failed because of what the rider entered (a wrong code,
 * or a phone number that cannot be used at all). NetworkErrorParser reads it from the whole error
 * body.
 */
public class PhoneVerificationUserError extends APIError {

    /**
     * Boxed so three states survive: true, false, or null when the key is absent; unboxing it
     * without a null check throws NullPointerException.
     */
    @Nullable
    private final Boolean mIllegalPhone;

    @JsonCreator
    public PhoneVerificationUserError(@JsonProperty("message") String message,
                                      @JsonProperty("announcement") Announcement announcement,
                                      @JsonProperty("error") String error,
                                      @JsonProperty("uuid") String uuid,
                                      @JsonProperty("illegal_phone") Boolean illegalPhone) {
        super(message, announcement, error, uuid);
        mIllegalPhone = illegalPhone;
    }

    /**
     * @return true when the phone number itself cannot be used, so there is no point in trying
     * another code; null when the server did not say
     */
    @Nullable
    @JsonProperty("illegal_phone")
    public Boolean isIllegalPhone() {
        return mIllegalPhone;
    }
}
