/*
 * Stores the last login email, an identity-provider flag and a login message as plain values in
 * its own preferences storage. The getters return null when a value is absent.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.infra.repository.BaseRepository;

/**
 * The email of the last login, whether it came through an identity provider, and a one-time
 * message for the rider shown after the next start.
 */
public class LoginEmailRepository extends BaseRepository {

    private static final String LOGIN_EMAIL_PREFS = "via.rider.repository.LOGIN_EMAIL_PREFS";
    private static final String LAST_LOGIN_EMAIL = "via.rider.repository.LAST_LOGIN_EMAIL";
    private static final String IS_IDM_LOGIN = "via.rider.repository.IS_IDM_LOGIN";
    private static final String MESSAGE = "via.rider.repository.LOGIN_MESSAGE";

    public LoginEmailRepository(Context context) {
        super(context, LOGIN_EMAIL_PREFS);
    }

    public void save(String email) {
        setString(LAST_LOGIN_EMAIL, email);
    }

    @Nullable
    public String getLastLoginEmail() {
        // Null until save has been called.
        return getString(LAST_LOGIN_EMAIL, null);
    }

    public void setIsIdmLogin(boolean isIdmLogin) {
        setBoolean(IS_IDM_LOGIN, isIdmLogin);
    }

    @Nullable
    public String getMessage() {
        // Used together with removeMessage to show the message once: read it, then remove it so
        // the next start finds nothing.
        return getString(MESSAGE, null);
    }

    public void removeMessage() {
        remove(MESSAGE);
    }
}
