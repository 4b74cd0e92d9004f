/*
 * Holds a person's contact data, which Jackson reads through the six-argument constructor and
 * writes through the annotated getters. Only the mailing-list subscription can change after
 * construction, through its setter; every other field is final. The five-argument constructor
 * leaves the feature flag null, so an object built directly has no value for it. An object read
 * from JSON takes the flag from the server's key.
 */
package via.rider.frontend.entity.person;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * How to reach a person: email, phone (display form and structured details) and the mailing-list
 * state. Whether the mailing-list feature is on comes from the server only.
 */
public class ContactDetails implements Serializable {

    private final String mEmail;
    private final String mPhone;
    private final PhoneDetails mPhoneDetails;
    /**
     * Boxed, so it can be null as well as true or false, and not final so that
     * setSubscribedToMailingList can change it.
     */
    private Boolean mSubscribedToMailingList;
    /**
     * Sent only when the rider confirmed an email the server flagged as suspicious.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Boolean mEmailConfirmed;
    /**
     * Has no setter, and is null whenever the five-argument constructor is used.
     */
    private final Boolean mMailingListSubscriptionFeatureEnabled;

    public ContactDetails(String email,
                          String phone,
                          PhoneDetails phoneDetails,
                          Boolean subscribedToMailingList,
                          Boolean emailConfirmed) {
        // Delegates with a null feature flag.
        this(email, phone, phoneDetails, subscribedToMailingList, emailConfirmed, null);
    }

    @JsonCreator
    public ContactDetails(@JsonProperty("email") String email,
                          @JsonProperty("phone") String phone,
                          @JsonProperty("phone_details") PhoneDetails phoneDetails,
                          @JsonProperty("is_subscribed_to_mailing_list") Boolean subscribedToMailingList,
                          @JsonProperty("email_confirmed") Boolean emailConfirmed,
                          @JsonProperty("mailing_list_subscription_feature_enabled") Boolean mailingListSubscriptionFeatureEnabled) {
        mEmail = email;
        mPhone = phone;
        mPhoneDetails = phoneDetails;
        mSubscribedToMailingList = subscribedToMailingList;
        mEmailConfirmed = emailConfirmed;
        mMailingListSubscriptionFeatureEnabled = mailingListSubscriptionFeatureEnabled;
    }

    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    @JsonProperty("phone_details")
    public PhoneDetails getPhoneDetails() {
        return mPhoneDetails;
    }

    @JsonProperty("is_subscribed_to_mailing_list")
    public Boolean isSubscribedToMailingList() {
        // Returns the boxed value, so unboxing a null in a condition throws NullPointerException.
        return mSubscribedToMailingList;
    }

    public void setSubscribedToMailingList(Boolean subscribedToMailingList) {
        mSubscribedToMailingList = subscribedToMailingList;
    }

    /**
     * A null value leaves email_confirmed out of the written JSON, through both this getter and
     * the field; true or false is written as is.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("email_confirmed")
    public Boolean getEmailConfirmed() {
        return mEmailConfirmed;
    }

    @JsonProperty("mailing_list_subscription_feature_enabled")
    public Boolean isMailingListSubscriptionFeatureEnabled() {
        // Boxed like the subscription, so check for null before unboxing.
        return mMailingListSubscriptionFeatureEnabled;
    }
}
