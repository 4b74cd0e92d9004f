/*
 * Stores the rider's id and auth token, chat keys and the new-user and welcome-message flags in
 * the encrypted preferences file named ACCOUNT_PREFS. initSharedPreferences returns
 * initEncryptedPreferences for the base repository to use. getCredentials builds a WhoAmI only
 * when both a non-zero rider id and a token are stored. Both getCredentials and saveCredentials
 * clear the new-user flag, and saving also sets the Sentry user from the rider id.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import via.rider.ViaRiderApplication;
import via.rider.common.monitoring.SetSentryUserUseCase;
import via.rider.frontend.entity.auth.AccountType;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.Optional;
import via.rider.util.TextFormatHelper;

public class CredentialsRepository extends BaseEncryptedRepository {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(CredentialsRepository.class);

    /**
     * The preferences file name passed to the base repository.
     */
    private static final String ACCOUNT_PREFS = "via.rider.repository.ACCOUNT_PREFS";

    private static final String AUTH_TOKEN = "via.rider.repository.AUTH_TOKEN";
    private static final String RIDER_ID = "via.rider.repository.RIDER_ID";
    private static final String ZD_CHAT_ACCOUNT_KEY = "via.rider.repository.ZD_CHAT_ACCOUNT_KEY";
    private static final String WELCOME_MESSAGE_SHOWN = "via.rider.repository.WELCOME_MESSAGE_SHOWN";
    private static final String SUNSHINE_CHAT_PUSH_TOKEN = "via.rider.repository.ZD_CHAT_PUSH_TOKEN";
    private static final String NEW_USER = "via.rider.repository.NEW_USER";
    private static final String SUNSHINE_CHAT_ACCOUNT_KEY = "via.rider.repository.SUNSHINE_CHAT_ACCOUNT_KEY";
    /**
     * The names of string resources, looked up by name as a fallback for the chat account key.
     */
    private static final String STRING_SUNSHINE_CHAT_ACCOUNT_KEY = "string_sunshine_chat_account_key";
    private static final String STRING_SUNSHINE_CHAT_ACCOUNT_KEY_SANDBOX = "string_sunshine_chat_account_key_sandbox";
    private static final String STRING_RESOURCE_TYPE = "string";

    private final SetSentryUserUseCase mSetSentryUserUseCase = new SetSentryUserUseCase();

    public CredentialsRepository(Context context) {
        super(context, ACCOUNT_PREFS);
    }

    @NotNull
    @Override
    protected SharedPreferences initSharedPreferences(@NonNull @NotNull Context context, @NonNull @NotNull String sharedPreferencesName) {
        return initEncryptedPreferences(context, sharedPreferencesName);
    }

    @Override
    public void drop() {
        super.drop();
    }

    public Optional<WhoAmI> getCredentials() {
        Long riderId = getRiderId();
        final String authToken = getString(AUTH_TOKEN, null);

        // riderId is unboxed and compared with 0, the default getRiderId returns when nothing was
        // saved; for example, a stored token with no id still gives Optional.empty().
        if (riderId != 0 && authToken != null) {
            LOGGER.debug("auth credentials found");
            // Finding stored credentials is itself a side effect: the new-user flag is set to
            // false.
            setIsNewUser(false);
            return Optional.of(new WhoAmI(AccountType.RIDER, riderId, authToken));
        } else {
            LOGGER.warning("auth credentials not found");
            return Optional.empty();
        }
    }

    public Long getRiderId() {
        return getLong(RIDER_ID, 0L);
    }

    public String getSunshineChatAccountKey() {
        String sunshineChatAccountKey = getString(SUNSHINE_CHAT_ACCOUNT_KEY, "");
        // When no key is stored, or the stored key is empty, the key is read from the string
        // resource named string_sunshine_chat_account_key through the application context.
        return TextUtils.isEmpty(sunshineChatAccountKey) ?
                TextFormatHelper.getStringByName(ViaRiderApplication.getInstance().getApplicationContext(), STRING_SUNSHINE_CHAT_ACCOUNT_KEY) :
                sunshineChatAccountKey;
    }

    public String getSunshineChatPushToken() {
        return getString(SUNSHINE_CHAT_PUSH_TOKEN, "");
    }

    @Deprecated
    public String getZopimChatAccountKey() {
        return getString(ZD_CHAT_ACCOUNT_KEY, "");
    }

    public boolean isNewUser() {
        // Defaults to true until saveCredentials, getCredentials or setIsNewUser writes the flag.
        return getBoolean(NEW_USER, true);
    }

    public boolean isWelcomeMessageShown() {
        return getBoolean(WELCOME_MESSAGE_SHOWN, false);
    }

    public void setWelcomeMessageShown(boolean shown) {
        setBoolean(WELCOME_MESSAGE_SHOWN, shown);
    }

    public void saveCredentials(Long riderId, String authToken) {
        LOGGER.debug("saving new credentials");
        setIsNewUser(false);
        setLong(RIDER_ID, riderId);
        setString(AUTH_TOKEN, authToken);
        // riderId must be non-null for toString; the new-user flag, id and token are all written
        // before the Sentry user is set.
        mSetSentryUserUseCase.setUser(riderId.toString());
    }

    public void setSunshineChatAccountKey(@Nullable String zendeskAccountKey) {
        // A null or empty key is ignored, which leaves any stored key in place; a non-empty key is
        // trimmed before it is saved.
        if (!TextUtils.isEmpty(zendeskAccountKey)) {
            setString(SUNSHINE_CHAT_ACCOUNT_KEY, zendeskAccountKey.trim());
        }
    }

    public void setSunshineChatPushToken(@Nullable String token) {
        // As with the account key, a null or empty token is ignored, but the token is stored
        // without trimming.
        if (!TextUtils.isEmpty(token)) {
            setString(SUNSHINE_CHAT_PUSH_TOKEN, token);
        }
    }

    public void setIsNewUser(boolean isNewUser) {
        setBoolean(NEW_USER, isNewUser);
    }
}
