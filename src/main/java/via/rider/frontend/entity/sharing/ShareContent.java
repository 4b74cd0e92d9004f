/*
 * Immutable share text for a single channel, read from JSON through the annotated constructor and
 * written back under the same snake_case keys. The channel type is kept as a raw string, not an
 * enum, so unknown channel names still deserialize, and each text field is null when its key is
 * absent.
 */
package via.rider.frontend.entity.sharing;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What to share through one channel (for example "Native", "Twitter", "Whatsapp", "SMS" or
 * "Email"): the message, and for email also its subject and body.
 */
public class ShareContent implements Serializable {

    private final String mType;
    private final String mShareMessage;
    /**
     * Set independently of the share message; nothing here falls back from one to the other.
     */
    private final String mEmailSubject;
    private final String mEmailBody;

    @JsonCreator
    public ShareContent(@JsonProperty("type") String type,
                        @JsonProperty("share_message") String shareMessage,
                        @JsonProperty("email_subject") String emailSubject,
                        @JsonProperty("email_body") String emailBody) {
        mType = type;
        mShareMessage = shareMessage;
        mEmailSubject = emailSubject;
        mEmailBody = emailBody;
    }

    @JsonProperty("type")
    public String getType() {
        return mType;
    }

    @JsonProperty("share_message")
    public String getShareMessage() {
        return mShareMessage;
    }

    @JsonProperty("email_subject")
    public String getEmailSubject() {
        return mEmailSubject;
    }

    @JsonProperty("email_body")
    public String getEmailBody() {
        return mEmailBody;
    }
}
