/*
 * Google implementation of the external sign-in view model. startGoogleSignIn builds a client that
 * asks for an ID token for the given web client id, plus email and profile, takes its sign-in
 * intent, then calls signOut and launches that intent only once sign-out completes. The result
 * comes back to the activity's onActivityResult under the given request code.
 * trackGoogleLoginSuccess sends the same login event as the base class, but lets the caller name
 * the sign-in provider.
 */
package via.rider.model.viewModel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.authentication.AuthenticationLog;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;

public class GoogleSignInViewModel extends AbstractBaseExternalSignInViewModel {
    /**
     * A second logger with the same tag as the inherited one.
     */
    protected final static ViaLogger googleLogger = ViaLogger.getLogger(GoogleSignInViewModel.class);

    /**
     * The completed task is ignored, so the intent is launched whether sign-out succeeded or
     * failed.
     */
    private static void launchSignInIntent(final Activity activity, final Intent signInIntent, final int requestCode, Task<Void> completed) {
        activity.startActivityForResult(signInIntent, requestCode);
    }

    public GoogleSignInViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void signOut(final Activity activity, final String defaultWebClientId, @Nullable final OnCompleteListener<Void> onAfterLogout) {
        // Built with the same options as in startGoogleSignIn.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(defaultWebClientId)
                .requestEmail()
                .requestProfile()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        // Because the listener is bound to the activity, the Tasks API drops it once that activity
        // stops, and the chained sign-in launch is then skipped.
        googleSignInClient.signOut().addOnCompleteListener(activity, onAfterLogout);
    }

    /**
     * Same event as the base trackWebLoginSuccess, except the authentication log takes
     * signInProvider where the base class hard-codes "sso".
     */
    public void trackGoogleLoginSuccess(boolean newUser, String accountId, String externalProviderName, String email, String signInProvider) {
        AnalyticsLogger.logCustomProperty("webpage_login_success", MParticle.EventType.Transaction, new HashMap<String, String>() {{
            String newUserKey = "new_user";
            String newUserString = newUser ? "1" : "0";
            String externalProviderNameKey = "3rd_party_name";

            put(externalProviderNameKey, externalProviderName);
            put(newUserKey, newUserString);
        }});

        AnalyticsTracker tracker = AnalyticsTracker.fromContext(getApplication());
        tracker.trackAnalyticsLog(new AuthenticationLog(email, accountId, signInProvider));
    }

    public void startGoogleSignIn(final Activity activity, final String defaultWebClientId, final int requestCodeGoogleSignIn) {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(defaultWebClientId)
                .requestEmail()
                .requestProfile()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        // Sign out first; the sign-in intent is launched once sign-out completes.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The intent, taken from this client before signing out, is captured by the lambda and
        // launched with the caller's request code.
        signOut(activity, defaultWebClientId, task -> launchSignInIntent(activity, signInIntent, requestCodeGoogleSignIn, task));
    }
}
