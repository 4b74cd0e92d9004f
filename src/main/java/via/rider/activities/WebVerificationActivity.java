/*
 * Shows a verification page in a WebView and waits for a navigation whose URL starts with the
 * redirect URL given in the intent. onCreate logs a start event. When a matching load is
 * attempted, completeVerification records success and sets RESULT_OK with the launching intent. It
 * then either finishes at once or broadcasts the result on the local bus and finishes 400 ms
 * later. finish always logs a result event, which stays "fail" unless the redirect was seen.
 * Callers that ask for broadcasts listen through registerResultReceiver and
 * unregisterResultReceiver.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.authentication.AuthenticationResultLog;
import via.rider.analytics.logs.authentication.AuthenticationStartLog;
import via.rider.frontend.entity.person.PhoneDetails;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;

public class WebVerificationActivity extends BaseWebViewActivity {

    private static final ViaLogger logger = ViaLogger.getLogger(WebVerificationActivity.class);

    /**
     * Only completeVerification changes this to "success"; configureWebView resets it to "fail",
     * and finish reports it.
     */
    private String verificationResult = "fail";

    /**
     * Returns null when the extra is absent, so the analytics logs receive null instead of a
     * default.
     */
    @Nullable
    private String getMparticleAccessFrom() {
        return getIntent().hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_ACCESS_FROM") ?
                getIntent().getStringExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_ACCESS_FROM") : null;
    }

    @Nullable
    private PhoneDetails getPhoneDetails() {
        if (getIntent().hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS")) {
            return (PhoneDetails) getIntent().getSerializableExtra(
                    "via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS");
        } else {
            return null;
        }
    }

    private String getWebViewType() {
        return getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE");
    }

    /**
     * Case-insensitive prefix test using Locale.US. Example: a redirect of "abc" matches
     * "ABCdef?x=1" because both are lowercased first. If either string is missing or empty the
     * test fails, so verification never completes.
     */
    private boolean isRedirectUrl(String url) {
        String redirectUrl = getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL");
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(redirectUrl) &&
                url.toLowerCase(Locale.US).startsWith(redirectUrl.toLowerCase(Locale.US));
    }

    /**
     * Calls getPhoneDetails() without a null check; onCreate reaches it only through
     * ObjectUtils.resolveOrNull.
     */
    private String getCountryCode() {
        return getPhoneDetails().getCountryPhoneCode();
    }

    private void completeVerification() {
        logger.info("shouldOverrideUrlLoading: success, finishing");
        verificationResult = "success";
        // The launching intent is handed back as the result, so the caller gets the same extras it
        // sent.
        setResult(RESULT_OK, getIntent());
        if (shouldBroadcastResults()) {
            // The broadcast copies every extra of the launching intent. The delayed finish runs
            // 400 ms later on the main thread.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("via.rider.activities.WebVerificationActivity.ACTION_WEB_VERIFICATION_RESULT") {{
                putExtras(WebVerificationActivity.this.getIntent());
            }});
            ActivityUtil.scheduleOnMainThread(this::finish, 400);
        } else {
            finish();
        }
    }

    /**
     * Registered on the local broadcast bus, where completeVerification sends the result, so only
     * this app can deliver the result action to the receiver.
     */
    public static void registerResultReceiver(@NonNull Activity activity, @NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("via.rider.activities.WebVerificationActivity.ACTION_WEB_VERIFICATION_RESULT"));
    }

    private boolean shouldBroadcastResults() {
        return getIntent().getBooleanExtra("via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS", false);
    }

    /**
     * Pairs with registerResultReceiver and uses the same local broadcast manager instance for the
     * activity.
     */
    public static void unregisterResultReceiver(@NonNull Activity activity, @NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    @Nullable
    public String getMparticlePmType() {
        return getIntent().hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_PM_TYPE") ?
                getIntent().getStringExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_PM_TYPE") : null;
    }

    @Nullable
    public String getMparticleScreenSource() {
        return getIntent().hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE") ?
                getIntent().getStringExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE") : null;
    }

    /**
     * Runs on every exit, back presses included, so exactly the current verificationResult is
     * logged for each finish call.
     */
    @Override
    public void finish() {
        AnalyticsTracker.fromContext(this)
                .trackAnalyticsLog(new AuthenticationResultLog(getMparticleScreenSource(), verificationResult, getWebViewType()));
        super.finish();
    }

    @Override
    protected boolean shouldHandleBackInWebView() {
        // Always false here, unlike the payment screen, where the same hook follows its ready
        // flag.
        return false;
    }

    @Override
    protected void configureWebView(WebView webView) {
        super.configureWebView(webView);

        //disable any unneeded api
        WebSettings webSettings = getWebView().getSettings();
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //clear cookies
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        // Set after the base configuration, so every newly configured WebView starts as a failure
        // until the redirect is seen.
        verificationResult = "fail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The country code is resolved lazily through ObjectUtils.resolveOrNull, since
        // getCountryCode dereferences phone details that may be absent.
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(
                new AuthenticationStartLog(getMparticlePmType(), getMparticleScreenSource(),
                        ObjectUtils.resolveOrNull(this::getCountryCode),
                        getWebViewType(), getMparticleAccessFrom())
        );
    }

    @NonNull
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageUrlChanged(url);
                super.onPageFinished(view, url);
                logger.info("Page finished: " + url);
                // Hides the progress indicator once a page finishes; onPageStarted shows it again
                // for the next load.
                setProgressVisible(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logger.info("Page started: " + url);
                // The keyboard is hidden on every page start, so it does not stay open across page
                // changes.
                KeyboardUtils.hideKeyboard(view.getContext());
                setProgressVisible(true);
            }

            // Older WebView versions call this String overload; it applies the same redirect test
            // as the request overload below. Returning true stops the redirect page itself from
            // loading.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isRedirectUrl(url)) {
                    completeVerification();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (isRedirectUrl(request.getUrl().toString())) {
                    completeVerification();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        };
    }

    @Override
    protected boolean isJavascriptEnabled() {
        return true;
    }
}
