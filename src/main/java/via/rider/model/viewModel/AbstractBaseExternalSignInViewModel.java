/*
 * Base view model for signing in through an outside provider; each subclass supplies only signOut.
 * The shared methods record login analytics, store an existing account's credentials, and turn a
 * sign-in error into a dialog. handleExistingUser works in a fixed order: it tags the AppsFlyer
 * user when that flag is on, makes sure a help-info record exists, saves the id and token, forces
 * a Leanplum content update, and finally marks the login as IDM. setExistingAccount is the same
 * call under another name.
 */
package via.rider.model.viewModel;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.leanplum.Leanplum;
import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.authentication.AuthenticationLog;
import via.rider.frontend.entity.weblogin.ExistingRiderAccount;
import via.rider.infra.R;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.managers.FeatureFlags;
import via.rider.model.SerializableUserHelpInfo;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.util.DialogUtils;

public abstract class AbstractBaseExternalSignInViewModel extends AndroidViewModel {
    /**
     * Tagged with GoogleSignInViewModel's class, and inherited by every subclass, so they all log
     * under that tag.
     */
    protected final static ViaLogger logger = ViaLogger.getLogger(GoogleSignInViewModel.class);

    public AbstractBaseExternalSignInViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The listener may be null; GoogleSignInViewModel chains its sign-in launch onto it, so an
     * override that never calls it stops that chain.
     */
    public abstract void signOut(final Activity activity, final String defaultWebClientId, @Nullable final OnCompleteListener<Void> onLogoutListener);

    /**
     * Both click helpers ignore the dialog and button index and call the callback with null; with
     * a null callback the click does nothing here.
     */
    private static void onAnnouncementButtonClicked(ActionCallback onErrorCallback, DialogInterface dialog, int which) {
        if (onErrorCallback != null) {
            onErrorCallback.call(null);
        }
    }

    private static void onErrorDialogClicked(ActionCallback onErrorCallback, DialogInterface dialog, int which) {
        if (onErrorCallback != null) {
            onErrorCallback.call(null);
        }
    }

    public void trackWebLoginSuccess(boolean newUser, String accountId, String externalProviderName, String email) {
        // The double-brace initializer builds an anonymous HashMap subclass; newUser true is sent
        // as "1", false as "0", alongside the provider name.
        AnalyticsLogger.logCustomProperty("webpage_login_success", MParticle.EventType.Transaction, new HashMap<String, String>() {{
            String newUserKey = "new_user";
            String newUserString = newUser ? "1" : "0";
            String externalProviderNameKey = "3rd_party_name";

            put(externalProviderNameKey, externalProviderName);
            put(newUserKey, newUserString);
        }});

        AnalyticsTracker tracker = AnalyticsTracker.fromContext(getApplication());
        // The login type in this authentication log is always "sso", with email and accountId in
        // the other two arguments.
        tracker.trackAnalyticsLog(new AuthenticationLog(email, accountId, "sso"));
    }

    /**
     * Signs in the account the server already knows (same as {@link #handleExistingUser}).
     */
    public void setExistingAccount(@NonNull ViaRiderActivity activity, ExistingRiderAccount existingRiderAccount, CredentialsRepository credentialsRepository, LoginEmailRepository loginEmailRepository) {
        handleExistingUser(activity, existingRiderAccount, credentialsRepository, loginEmailRepository);
    }

    /**
     * Logs a completed sign-in through an outside provider: the provider and the screen it came
     * from, and the authentication log with the sign-up and login types.
     */
    public void trackSignIn(boolean newUser, String loginType, String provider, String signUpType, String screen) {
        // Unlike trackWebLoginSuccess, this event also records the screen the login came from, and
        // the authentication log takes signUpType, loginType and provider in place of email,
        // account id and "sso".
        HashMap<String, String> event = new HashMap<>();
        event.put("new_user", newUser ? "1" : "0");
        event.put("3rd_party_name", provider);
        event.put("access_from_screen", screen);
        AnalyticsLogger.logCustomProperty("webpage_login_success", MParticle.EventType.Transaction, event);

        AnalyticsTracker.fromContext(getApplication()).trackAnalyticsLog(new AuthenticationLog(signUpType, loginType, provider));
    }

    public void handleExistingUser(@NonNull ViaRiderActivity activity, ExistingRiderAccount existingRiderAccount, CredentialsRepository credentialsRepository, LoginEmailRepository loginEmailRepository) {
        logger.debug("SignInViewModel: onExistingUser");
        // Requires a non-null account whose getWhosAsking() is non-null; the same rider id is used
        // for AppsFlyer, the help-info record and the stored credentials.
        long id = existingRiderAccount.getWhosAsking().getId();

        if (FeatureFlags.APPS_FLYER.isEnabled()) {
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(id));
        }

        // try-with-resources closes the repository even if the lookup or add throws.
        try (UserHelpInfoRepository userHelpInfoRepository = new UserHelpInfoRepository(activity)) {
            SerializableUserHelpInfo info = userHelpInfoRepository.getUserHelpInfoById(id);

            // A record is created only when none exists for this id, so a returning user keeps
            // their stored help info, and a new one starts with the surcharge-threshold notice
            // marked as not shown.
            if (info == null) {
                info = new SerializableUserHelpInfo(id);
                info.setWaiveSurchargeThresholdShown(false);
                userHelpInfoRepository.add(info);
            }
        }

        // saveCredentials also clears the new-user flag and sets the Sentry user.
        credentialsRepository.saveCredentials(id, existingRiderAccount.getWhosAsking().getAuthToken());
        Leanplum.forceContentUpdate();

        loginEmailRepository.setIsIdmLogin(true);
    }

    public void handleSignInError(@Nullable via.rider.frontend.entity.ride.Error error, @NonNull ViaRiderActivity activity, ActionCallback onErrorCallback) {
        // A missing error or an error with no announcement both fall back to the generic
        // server-error message.
        if (error == null || error.getAnnouncement() == null) {
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.error_server), (dialog, which) -> onErrorDialogClicked(onErrorCallback, dialog, which));
        } else { //handle via.rider.frontend.entity.ride.Error
            Announcement reason = error.getAnnouncement();
            logger.debug("WebLogin: onError = " + reason.getBody());
            // Only the first announcement button is used, so the announcement must carry at least
            // one button for get(0) to succeed.
            AnnouncementButton btn = reason.getButtons().get(0);
            String btnLabel = btn.getLabel();
            DialogUtils.showTitledDialogWithListener(activity, reason.getTitle(), reason.getBody(), btnLabel, (dialog, which) -> onAnnouncementButtonClicked(onErrorCallback, dialog, which));
        }
    }
}
