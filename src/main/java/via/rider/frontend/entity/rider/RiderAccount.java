/*
 * Carries the rider's account as the server sends it: Jackson builds it through the annotated
 * constructor and writes it back through the annotated getters with the same keys. Only the
 * profile and the email verification state can be replaced afterwards, and both change this
 * instance in place. The payment list, balance, pass, activation flag and referral code stay as
 * received.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.verification.EmailVerificationState;

/**
 * The rider's account: profile, saved payment methods, ride credit, active pass, whether the
 * account is activated, the state of email verification and the rider's referral code.
 */
public class RiderAccount implements Serializable {

    private RiderProfile mRiderProfile;
    /**
     * The constructor keeps the list reference as passed, so changes made to it by the caller or
     * through the getter show up here.
     */
    private final List<PaymentMethodDetails> mPaymentMethodDetails;
    private final AccountBalance mAccountBalance;
    private final ActiveSubscription mActiveSubscription;
    /**
     * A primitive, so an absent activated key deserializes to false under Jackson's defaults.
     */
    private final boolean mActivated;
    private EmailVerificationState mEmailVerificationState;
    private final String mReferralCode;

    @JsonCreator
    public RiderAccount(@JsonProperty("rider_profile") RiderProfile riderProfile,
                        @JsonProperty("payment_methods_details") List<PaymentMethodDetails> paymentMethodDetails,
                        @JsonProperty("account_balance") AccountBalance accountBalance,
                        @JsonProperty("active_subscription") ActiveSubscription activeSubscription,
                        @JsonProperty("activated") boolean activated,
                        @JsonProperty("email_verification_state") EmailVerificationState emailVerificationState,
                        @JsonProperty("referral_code") String referralCode) {
        mRiderProfile = riderProfile;
        mPaymentMethodDetails = paymentMethodDetails;
        mAccountBalance = accountBalance;
        mActiveSubscription = activeSubscription;
        mActivated = activated;
        mEmailVerificationState = emailVerificationState;
        mReferralCode = referralCode;
    }

    @JsonProperty("rider_profile")
    public RiderProfile getRiderProfile() {
        return mRiderProfile;
    }

    /**
     * Replaces the whole profile object. Because the field is not final, every holder of this
     * account sees the new profile.
     */
    public void setRiderProfile(RiderProfile riderProfile) {
        mRiderProfile = riderProfile;
    }

    @JsonProperty("payment_methods_details")
    public List<PaymentMethodDetails> getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }

    @JsonProperty("account_balance")
    public AccountBalance getAccountBalance() {
        return mAccountBalance;
    }

    @JsonProperty("active_subscription")
    public ActiveSubscription getActiveSubscription() {
        return mActiveSubscription;
    }

    @JsonProperty("activated")
    public boolean getActivated() {
        return mActivated;
    }

    @JsonProperty("email_verification_state")
    public EmailVerificationState getEmailVerificationState() {
        return mEmailVerificationState;
    }

    /**
     * Updates the verification state in place without rebuilding the account. The getter then
     * returns the new value and writes it under email_verification_state.
     */
    public void setEmailVerificationState(EmailVerificationState emailVerificationState) {
        mEmailVerificationState = emailVerificationState;
    }

    @JsonProperty("referral_code")
    public String getReferralCode() {
        return mReferralCode;
    }
}
