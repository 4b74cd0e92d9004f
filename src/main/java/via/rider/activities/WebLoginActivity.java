/*
 * A web login here takes one of three paths. onCreate either reads the start URL as a result or
 * loads it in the web view. After that, the web view client sends each navigation first to
 * openInApp, which passes app-scheme links to the app and closes, then to readLoginResult, which
 * fetches pages under the redirect URL with OkHttp off the main thread. onLoginResult parses that
 * body on the UI thread. It then either stores the account and restarts at the splash screen, or
 * shows the error and returns to the phone login.
 */
package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ridewithvia.RMVOnDemand.R;
import via.rider.features.splash.SplashActivityKt;
import via.rider.frontend.entity.weblogin.ExistingRiderAccount;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.viewModel.GoogleSignInViewModel;

/**
 * Finishes a single sign-on login: loads the login provider's page given as the intent's data and,
 * when the page sends the rider back to the app's own scheme, hands that link to the app's
 * deeplink handling and closes. In response mode a page under the redirect URL (the integration's
 * proxy, which the app's auth link opens) is not shown: its answer is the login result.
 */
public class WebLoginActivity extends BaseWebViewActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(WebLoginActivity.class);

    @Override
    protected boolean shouldHandleBackInWebView() {
        return true;
    }

    @Override
    protected boolean isJavascriptEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri loginUri = getIntent().getData();
        // The screen goes on only for an SSO login result that has a URI to load; otherwise
        // onCreate stops after the base class's setup.
        if (!isSsoLoginResult || loginUri == null) {
            return;
        }
        setProgressVisible(true);
        configureWebView(webView);
        urlToLoad = loginUri.toString();
        // In response mode, a start URL that is already under the redirect URL is fetched rather
        // than shown, so the web view loads nothing.
        if (!readLoginResult(urlToLoad)) {
            webView.loadUrl(urlToLoad);
        }
    }

    @NonNull
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from loading the URL. App-scheme links are
                // checked first, then redirect-URL results; any other URL loads normally.
                return openInApp(url) || readLoginResult(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner shown by onCreate or readLoginResult once a page has finished.
                setProgressVisible(false);
                onPageUrlChanged(url);
                super.onPageFinished(view, url);
            }
        };
    }

    private boolean openInApp(String url) {
        String scheme = getString(R.string.string_app_scheme);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(scheme) || !url.startsWith(scheme + "://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Setting the package keeps the view intent inside this app, so another app registered for
        // the same scheme does not receive the link.
        intent.setPackage(getPackageName());
        startActivityIfAllowed(intent, android.R.anim.fade_in, android.R.anim.fade_out, true);
        finishActivity();
        return true;
    }

    private boolean readLoginResult(String url) {
        String redirectUrl = getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL");
        // This needs both the response-mode flag and a non-empty redirect URL. The match is a
        // plain prefix test on the URL string.
        if (!getIntent().getBooleanExtra("via.rider.activities.BaseWebViewActivity.EXTRA_RESPONSE_MODE", false)
                || TextUtils.isEmpty(redirectUrl) || !url.startsWith(redirectUrl)) {
            return false;
        }
        setProgressVisible(true);
        // A new client is made for each result and the call runs asynchronously. Both callbacks
        // move back to the UI thread before touching views or the view model.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                logger.warning("WebLogin: the login result was not read", e);
                // null parses as neither an account nor an error, so the error path runs with a
                // null error.
                runOnUiThread(() -> onLoginResult(null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here on the OkHttp thread because string() blocks. Any HTTP
                // status reaches onLoginResult, and only the body's content decides the outcome.
                String result = response.body().string();
                runOnUiThread(() -> onLoginResult(result));
            }
        });
        return true;
    }

    /**
     * The login result, in the app's model: the signed-in rider's credentials, stored as for an
     * existing rider, after which the start loads the rider's data and opens the map; or the error,
     * shown before the rider goes back to the login screen.
     */
    private void onLoginResult(@Nullable String result) {
        setProgressVisible(false);
        GoogleSignInViewModel viewModel = new ViewModelProvider(this).get(GoogleSignInViewModel.class);
        // Unknown fields are ignored, so the same body can be read both as an account and as an
        // error.
        ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        ExistingRiderAccount account = null;
        via.rider.frontend.entity.ride.Error error = null;
        try {
            // If reading the account throws, the error is never read and both stay null.
            account = mapper.readValue(result, ExistingRiderAccount.class);
            error = mapper.readValue(result, via.rider.frontend.entity.ride.Error.class);
        } catch (Exception e) {
            logger.warning("WebLogin: the login result is not readable", e);
        }
        // An account counts only when getWhosAsking is non-null. A body that parsed without it
        // goes to the error path.
        if (account != null && account.getWhosAsking() != null) {
            viewModel.setExistingAccount(this, account, credentialsRepository, loginEmailRepository);
            Intent splashIntent = new Intent(this, SplashActivityKt.class);
            // NEW_TASK with CLEAR_TASK removes every activity below this one, so the splash starts
            // a fresh task and back cannot return to the login.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(splashIntent);
            finishActivity();
        } else {
            // Once the error has been shown, the callback opens the phone login and closes this
            // screen.
            viewModel.handleSignInError(error, this, value -> {
                startActivity(LoginPhoneActivity.createIntent(this));
                finishActivity();
            });
        }
    }
}
