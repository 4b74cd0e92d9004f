/*
 * Reads a general phone verification failure straight from JSON: Jackson calls the annotated
 * constructor, which hands message, announcement, error and uuid to the four-argument APIError
 * constructor and keeps the optional contact_us object in its own field. ContactUs is a nested
 * immutable value of three strings that is read and written under the same keys, and it is
 * Serializable, so it can be stored or passed with Java serialization.
 */
package via.rider.frontend.error;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * Server error: the phone could not be verified for a reason the rider cannot fix alone. It may
 * carry a prepared support message the rider can send. NetworkErrorParser reads it from the whole
 * error body.
 */
public class PhoneVerificationGeneralError extends APIError {

    /**
     * Null when the body has no contact_us key or sets it to null; callers must check before use.
     */
    @Nullable
    private final ContactUs mContactUs;

    @JsonCreator
    public PhoneVerificationGeneralError(@JsonProperty("message") String message,
                                         @JsonProperty("announcement") Announcement announcement,
                                         @JsonProperty("error") String error,
                                         @JsonProperty("uuid") String uuid,
                                         @JsonProperty("contact_us") ContactUs contactUs) {
        super(message, announcement, error, uuid);
        mContactUs = contactUs;
    }

    /**
     * @return the support message to offer the rider, or null when the server sent none
     */
    @Nullable
    @JsonProperty("contact_us")
    public ContactUs getContactUs() {
        return mContactUs;
    }

    /**
     * A prepared support message: where to send it, its subject and its body.
     */
    public static class ContactUs implements Serializable {

        /**
         * Each field is null when its key is missing from contact_us; nothing here checks for
         * blank values.
         */
        private final String mEmail;
        private final String mSubject;
        private final String mBody;

        /**
         * Jackson builds this from the nested contact_us object using the three key names.
         */
        @JsonCreator
        public ContactUs(@JsonProperty("email") String email,
                         @JsonProperty("subject") String subject,
                         @JsonProperty("body") String body) {
            mEmail = email;
            mSubject = subject;
            mBody = body;
        }

        @JsonProperty("email")
        public String getEmail() {
            return mEmail;
        }

        @JsonProperty("subject")
        public String getSubject() {
            return mSubject;
        }

        @JsonProperty("body")
        public String getBody() {
            return mBody;
        }
    }
}
