/*
 * Shows a payment-method web page in a WebView and passes what the page reports to the callback
 * held by CallbackHolder. onCreate reads the skip flag, access screen, billing type and stage from
 * the intent, builds the optional Skip button, then sets ready. The page calls back through
 * PaymentWebViewJS, whose methods act only when isAllowedJavaScriptUrl() passes; onComplete and
 * onCancel clear ready and end in finish. finish chooses, in order, RESULT_OK after completion, a
 * step back in WebView history, or a cancellation report. Other URL schemes are handed to outside
 * apps.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mparticle.MParticle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import ridewithvia.RMVOnDemand.R;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.billing.BillingAnalyticsEvent;
import via.rider.analytics.utils.AnalyticsProfileUtils;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.interfaces.web.WebUrlValidator;
import via.rider.managers.CallbackHolder;
import via.rider.util.DialogUtils;

/**
 * Activity for add payment method using web
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPaymentsActivity extends BaseWebViewActivity {

    private static final ViaLogger logger = ViaLogger.getLogger(WebPaymentsActivity.class);

    /**
     * Read from the intent with a default of false. The Skip button appears only when this is true
     * and billingType is OPTIONAL.
     */
    private boolean needToCheckSkip;

    /**
     * onEvent calls getValue on this inside its try block. Without the extra, each page event is
     * caught and logged as an exception instead of being tracked.
     */
    private AccessFromScreenEnum accessFromScreen;

    /**
     * Set only after onCreate has read its extras; cleared once the page reports completion or
     * cancellation, so back presses stop being routed into the WebView's history.
     */
    private boolean ready;
    /**
     * Set only by onComplete. It makes finish take the RESULT_OK branch instead of going back in
     * the WebView or reporting cancellation.
     */
    private boolean completed;
    private BillingType billingType;
    /**
     * When this equals "add_payment_method", canGoBackInWebView returns false, so a back press
     * cancels instead of stepping back through page history.
     */
    private String stage;

    /**
     * setupProgressLayout runs on every path, so progressLayout exists for the skip and completion
     * callbacks even when no Skip button is shown.
     */
    private void setupSkipButton() {
        setupProgressLayout();
        if (needToCheckSkip && BillingType.OPTIONAL.equals(billingType)) {
            setupToolbarButton(getResources().getString(R.string.skip), this::onSkipClicked);
            setToolbarButtonEnabled(true);
            setToolbarButtonVisible(true);
        }
    }

    /**
     * Offline, it only shows the connection dialog and the button stays usable. Online, it
     * disables the button against repeat taps, shows progress and reports a skip: null nonce and
     * type, skip flag true. It does not finish the activity itself.
     */
    private void onSkipClicked(View view) {
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
        } else {
            setToolbarButtonEnabled(false);
            showProgressOnUi(true);
            AnalyticsLogger.logCustomEvent("signup_skip_billing", MParticle.EventType.Transaction);
            CallbackHolder.getInstance().getCallback().onPaymentResult(this, null, null, true, progressLayout, null);
        }
    }

    private void showProgress(boolean show) {
        setProgressVisible(show);
    }

    /**
     * Posts to the UI thread because WebView JavaScript-interface methods run on a background
     * thread, not the main one.
     */
    private void showProgressOnUi(boolean show) {
        logger.info("showProgressOnUI: " + show);
        runOnUiThread(() -> showProgress(show));
    }

    /**
     * Back presses and both bridge callbacks end here. Example: stage "add_payment_method", ready
     * true, not completed. canGoBackInWebView is false, so the cancelled callback fires and the
     * activity closes.
     */
    @Override
    public void finish() {
        // Checked first, so a completed payment is never turned into a history step or reported as
        // cancelled.
        if (this.completed) {
            setResult(RESULT_OK, new Intent());
            super.finish();
        } else if (shouldHandleBackInWebView() && canGoBackInWebView()) {
            getWebView().goBack();
        } else {
            CallbackHolder.getInstance().getCallback().onPaymentCancelled();
            super.finish();
        }
    }

    @Override
    protected boolean shouldHandleBackInWebView() {
        return ready;
    }

    @Override
    protected boolean canGoBackInWebView() {
        // The stage test runs first; on that stage the WebView's own history is never consulted.
        return !"add_payment_method".equals(stage) && super.canGoBackInWebView();
    }

    @Override
    protected void configureWebView(WebView webView) {
        // Exposes the bridge to page scripts under the name "PaymentWebViewJS". It is added before
        // the base configuration runs.
        getWebView().addJavascriptInterface(new PaymentWebViewJS(), PaymentWebViewJS.class.getSimpleName());

        super.configureWebView(webView);

        WebSettings webSettings = getWebView().getSettings();
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        // Clears history, form data and the cache, including disk files because of true, so each
        // payment session starts without data from an earlier one.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        // Sends page console output to the debug log; returning true marks each message as
        // handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.debug("WebView: " + consoleMessage.message());
                return true;
            }
        });

        // Deletes every WebView cookie without a completion callback, then flush writes the cookie
        // store to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * super is skipped on purpose, so finish alone decides between going back in the WebView,
     * cancelling and completing.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE makes the window shrink to make room for the soft keyboard while the
        // page's form is being filled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        needToCheckSkip = getIntent().getBooleanExtra(
                "via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_IS_NEED_TO_CHECK_SKIP", false);
        accessFromScreen = (AccessFromScreenEnum) getIntent().getSerializableExtra(
                "via.rider.activities.WebPaymentsActivity.EXTRA_WEB_ACCESS_FROM");
        billingType = (BillingType) getIntent().getSerializableExtra(
                "via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_BILLING_TYPE");
        stage = getIntent().getStringExtra("via.rider.activities.WebPaymentsActivity.EXTRA_STAGE");

        // The button is set up before ready is set; ready is set last, so back presses go to
        // WebView history only after every extra has been read.
        setupSkipButton();
        ready = true;
    }

    @NonNull
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {

            // Set by shouldOverrideUrlLoading for web-scheme loads and cleared by the next
            // onPageStarted. Trace: an override sets it, onPageStarted skips hiding the keyboard,
            // logging and the URL update, shows the spinner and clears the flag, and
            // onPageFinished then hides the spinner.
            private boolean internalNavigation;

            @Override
            public void onPageFinished(WebView view, String url) {
                // The finished URL is reported on every load, internal ones included, before the
                // base handler runs.
                onPageUrlChanged(url);
                super.onPageFinished(view, url);
                if (!internalNavigation) {
                    showProgressOnUi(false);
                }
                logger.info("Web payments finished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!internalNavigation) {
                    KeyboardUtils.hideKeyboard(view.getContext());
                    logger.info("Web payments page started: " + url);
                    onPageUrlChanged(url);
                }
                // The spinner is shown on every page start, including internal navigations.
                showProgressOnUi(true);
                internalNavigation = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Hides the spinner on a load error so a failed page does not leave progress
                // spinning.
                showProgressOnUi(false);
                logger.warning("Web payments onReceivedError" + (error != null ? error.getDescription() : ""));
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Hides the spinner on an HTTP error status as well.
                showProgressOnUi(false);
                logger.warning("Web payments onReceivedHttpError " + errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                logger.info("shouldOverrideUrlLoading: " + request.getUrl());

                // http, https and file stay in the WebView; the default shouldOverrideUrlLoading
                // returns false, which lets the WebView load them.
                if (Arrays.asList("http", "https", "file").contains(request.getUrl().getScheme())) {
                    internalNavigation = true;
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    // Any other scheme is offered to outside apps as ACTION_VIEW. The method then
                    // returns true, so the WebView never tries to load it itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    final Context context = view.getContext();

                    // On Android 11 and later the intent is started directly with BROWSABLE and
                    // REQUIRE_NON_BROWSER. If only a browser or no app handles it, startActivity
                    // throws ActivityNotFoundException, which is logged and dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                            startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            logger.warning("App not found with scheme " + request.getUrl().getScheme());
                        }
                    } else {
                        // On older versions the intent is started only when resolveActivity finds
                        // a handler; otherwise the link is ignored without logging.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                    return true;
                }
            }
        };
    }

    @Override
    protected boolean isJavascriptEnabled() {
        return true;
    }

    /**
     * Bridge object called by page scripts. Each method does nothing unless
     * isAllowedJavaScriptUrl() passes; the two overrides supply the allowed URL list and the
     * current page URL from the activity.
     */
    public class PaymentWebViewJS implements WebUrlValidator {

        @Override
        public ArrayList<String> getAllowedJavaScriptUrlList() {
            return WebPaymentsActivity.this.getAllowedJavaScriptUrlList();
        }

        @Override
        public String getUpdatedWebViewUrl() {
            return WebPaymentsActivity.this.updatedWebViewUrl;
        }

        @JavascriptInterface
        public void onCancel() {
            if(isAllowedJavaScriptUrl()) {
                // Clears ready on the UI thread before finish, so finish reports cancellation
                // instead of going back in the page.
                runOnUiThread(() -> {
                    ready = false;
                    WebPaymentsActivity.this.finish();
                });
            }
        }

        @JavascriptInterface
        public void onComplete(String nonce, int paymentMethodType, String analyticsAttributes) {
            if(isAllowedJavaScriptUrl()) {
                // Both flags are set on the calling thread before the UI post, so a back press
                // racing in between already sees completion and closes with RESULT_OK.
                ready = false;
                completed = true;
                runOnUiThread(() -> {
                    showProgressOnUi(true);
                    logger.info("JavascriptInterface onComplete called, paymentMethodType: " + paymentMethodType +
                            " ,analyticsAttributes: " + analyticsAttributes);
                    // The integer payment type is passed as its decimal string, for example 3
                    // becomes "3", with the skip flag false.
                    CallbackHolder.getInstance().getCallback().onPaymentResult(WebPaymentsActivity.this, nonce, Integer.toString(paymentMethodType),
                            false, progressLayout, analyticsAttributes);
                    WebPaymentsActivity.this.finish();
                });
            }
        }

        @JavascriptInterface
        public void onError(boolean isOutsideChannel, String error) {
            if(isAllowedJavaScriptUrl()) {
                logger.warning("JavascriptInterface onError called, error: " + error);
                // The alert is shown only for outside-channel errors; other errors are only
                // logged.
                if (isOutsideChannel) {
                    DialogUtils.showAlert(WebPaymentsActivity.this, error);
                }
            }
        }

        @JavascriptInterface
        public void onEvent(String analyticsAttr) {
            if(isAllowedJavaScriptUrl()) {
                logger.info("JavascriptInterface onEvent called, analyticsAttr: " + analyticsAttr);
                // A null or empty payload is ignored. Otherwise it must be a JSON object mapping
                // each event name to a map of string attributes.
                if (!TextUtils.isEmpty(analyticsAttr)) {
                    // event name -> event attributes
                    Type type = new TypeToken<Map<String, Map<String, String>>>() {
                    }.getType();
                    try {
                        Map<String, Map<String, String>> map = new Gson().fromJson(analyticsAttr, type);
                        // Example: {"pm_added":{"brand":"x"}} tracks one BillingAnalyticsEvent
                        // "pm_added" with brand plus web_pm, origin, access_from_screen and
                        // profile_type. The four added keys overwrite page values of the same
                        // name.
                        for (Map.Entry<String, Map<String, String>> itemEvent : map.entrySet()) {
                            Map<String, String> eventPayload = itemEvent.getValue();
                            eventPayload.put("web_pm", "Yes");
                            eventPayload.put("origin", "Billing");
                            eventPayload.put("access_from_screen", accessFromScreen.getValue());
                            eventPayload.put("profile_type", AnalyticsProfileUtils.getProfileType());
                            AnalyticsTracker.fromContext(WebPaymentsActivity.this)
                                    .trackAnalyticsLog(new BillingAnalyticsEvent(itemEvent.getKey(), eventPayload));
                        }
                    } catch (Exception ex) {
                        logger.warning("onEvent exception", ex);
                    }
                }
            }
        }

        @JavascriptInterface
        public void onLoading(boolean isLoading) {
            if(isAllowedJavaScriptUrl()) {
                logger.info("JavascriptInterface onLoading called, isLoading: " + isLoading);
                // Lets the page drive the spinner directly, for example while it waits on its own
                // requests.
                runOnUiThread(() -> showProgressOnUi(isLoading));
            }
        }
    }
}
