/*
 * Holds everything the server sends back after sign-up: credentials, account, three texts, two
 * links and an optional announcement. All of it is read through the annotated constructor, with
 * the uuid handed to BaseResponse. Every field is final, and each getter repeats its JSON name, so
 * the reading and writing names must be changed together. Any field is null when the answer leaves
 * it out.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to creating an account: the new credentials and account, the welcome messages (the
 * wheelchair one when the rider asked for an accessible vehicle), links to open and an
 * announcement asking to verify the email, if any.
 */
public class CreateAccountResponse extends BaseResponse {

    private final WhoAmI mWhoAmI;
    private final RiderAccount mRiderAccount;
    private final String mMessage;
    private final String mMessageForWav;
    private final String mWavMessage;
    private final String mWebLink;
    private final String mAppLink;
    private final Announcement mEmailVerificationAnnouncement;

    /**
     * Jackson matches the parameters by name, not position. The credentials come under
     * whos_asking, the name the request bodies use for WhoAmI.
     */
    @JsonCreator
    public CreateAccountResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("whos_asking") WhoAmI whoAmI,
                                 @JsonProperty("rider_account") RiderAccount riderAccount,
                                 @JsonProperty("message") String message,
                                 @JsonProperty("message_for_wav") String messageForWav,
                                 @JsonProperty("wav_message") String wavMessage,
                                 @JsonProperty("web_link") String webLink,
                                 @JsonProperty("app_link") String appLink,
                                 @JsonProperty("email_verification_announcement") Announcement emailVerificationAnnouncement) {
        super(uuid);
        mWhoAmI = whoAmI;
        mRiderAccount = riderAccount;
        mMessage = message;
        mMessageForWav = messageForWav;
        mWavMessage = wavMessage;
        mWebLink = webLink;
        mAppLink = appLink;
        mEmailVerificationAnnouncement = emailVerificationAnnouncement;
    }

    @JsonProperty("whos_asking")
    public WhoAmI getWhoAmI() {
        return mWhoAmI;
    }

    @JsonProperty("rider_account")
    public RiderAccount getRiderAccount() {
        return mRiderAccount;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    /**
     * message_for_wav and wav_message are separate JSON names held in separate fields; neither
     * falls back to the other here.
     */
    @JsonProperty("message_for_wav")
    public String getMessageForWav() {
        return mMessageForWav;
    }

    @JsonProperty("wav_message")
    public String getWavMessage() {
        return mWavMessage;
    }

    @JsonProperty("web_link")
    public String getWebLink() {
        return mWebLink;
    }

    @JsonProperty("app_link")
    public String getAppLink() {
        return mAppLink;
    }

    /**
     * Null when the answer holds no email_verification_announcement, so callers check it before
     * showing anything.
     */
    @JsonProperty("email_verification_announcement")
    public Announcement getEmailVerificationAnnouncement() {
        return mEmailVerificationAnnouncement;
    }
}
