/*
 * Keeps one verified phone number behind the instance lock, so every read and write from any
 * thread sees the latest value.
 */
package via.rider.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * What the app knows about the rider during sign-in: the phone number verified in this session.
 */
public class RiderModel {

    @Nullable
    private String mVerifiedPhoneNumber;

    /**
     * Starts a new sign-in: forgets the verified number.
     */
    public synchronized void initialize() {
        mVerifiedPhoneNumber = null;
    }

    public synchronized void setVerifiedPhoneNumber(@Nullable String e164PhoneNumber) {
        mVerifiedPhoneNumber = e164PhoneNumber;
    }

    @Nullable
    public synchronized String getVerifiedPhoneNumber() {
        return mVerifiedPhoneNumber;
    }

    /**
     * A number goes straight to the sign-up flow when it is the one already verified in this session
     * (verified, with no account yet); any other number is verified first.
     */
    public synchronized boolean requiresSignUp(@Nullable String e164PhoneNumber) {
        // Exact string match: verified +15551234567 and asked +15551234567 gives true; a null or
        // empty stored number always gives false.
        return !TextUtils.isEmpty(mVerifiedPhoneNumber) && mVerifiedPhoneNumber.equals(e164PhoneNumber);
    }
}
