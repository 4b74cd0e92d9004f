/*
 * Groups the two contact channels of the help center, each read from its own JSON key into a
 * SupportAccountStatus. Either channel is null when its key is missing. The filtered options and
 * the contact type inside each channel are set later through that class's setters, not by this
 * constructor.
 */
package via.rider.frontend.entity.support.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The "call us" and "email us" channels of the help center.
 */
public class ContactSupportItems implements Serializable {

    private final SupportAccountStatus mCallDetails;
    private final SupportAccountStatus mEmailDetails;

    @JsonCreator
    public ContactSupportItems(@JsonProperty("call_contact_support_details") SupportAccountStatus callDetails,
                               @JsonProperty("email_contact_support_details") SupportAccountStatus emailDetails) {
        mCallDetails = callDetails;
        mEmailDetails = emailDetails;
    }

    @JsonProperty("call_contact_support_details")
    public SupportAccountStatus getCallDetails() {
        return mCallDetails;
    }

    @JsonProperty("email_contact_support_details")
    public SupportAccountStatus getEmailDetails() {
        return mEmailDetails;
    }
}
