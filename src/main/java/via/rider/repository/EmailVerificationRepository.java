/*
 * Stores a single resent flag in its own preferences store, reading false until setEmailResent has
 * written a value.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Whether the verification email was sent again from the profile screen.
 */
public class EmailVerificationRepository extends BaseRepository {

    private static final String EMAIL_VERIFICATION_PREFS = "via.rider.repository.EMAIL_VERIFICATION_PREFS";
    private static final String EMAIL_RESENT = "via.rider.repository.EMAIL_RESENT";

    public EmailVerificationRepository(Context context) {
        super(context, EMAIL_VERIFICATION_PREFS);
    }

    public boolean isEmailResent() {
        return getBoolean(EMAIL_RESENT, false);
    }

    /**
     * Writing false clears the flag again, so the same key serves both states.
     */
    public void setEmailResent(boolean resent) {
        setBoolean(EMAIL_RESENT, resent);
    }
}
