/*
 * Hosts a WebView that loads a URL taken from the starting intent, shows a progress overlay, and
 * records each finished page URL so a JavaScript bridge can report it. onCreate reads the intent
 * extras and returns early for an SSO login result. It closes the screen when no token is stored,
 * and otherwise configures the WebView, loads the URL and attaches the popup bridge.
 * configureWebView installs the client from createWebViewClient, whose onPageFinished feeds
 * onPageUrlChanged. Subclasses decide whether JavaScript runs and whether back steps through
 * WebView history. The toolbar button helpers depend on setupToolbarButton having looked the
 * button up first.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.braintreepayments.popupbridge.PopupBridge;

import java.util.ArrayList;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.frontend.interceptors.RiderLoggingInterceptorConfig;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.web.JsBridge;
import via.rider.interfaces.web.WebViewCallback;
import via.rider.managers.SettingsManager;
import via.rider.repository.CredentialsRepository;
import via.rider.util.TextFormatHelper;

@SuppressLint("JavascriptInterface")
public abstract class BaseWebViewActivity extends ToolbarBaseActivity implements WebViewCallback {
    protected View progressLayout;
    protected CustomTextView toolbarTitle;
    private CustomButton toolbarButton;
    protected WebView webView;
    /**
     * Set from the intent in onCreate. When true, onCreate stops before configuring or loading the
     * WebView, leaving any handling of the result to subclasses.
     */
    protected boolean isSsoLoginResult = false;
    /**
     * Holds the most recent URL passed to onPageUrlChanged and stays null until the first page
     * finishes loading.
     */
    protected String updatedWebViewUrl;
    /**
     * Read from the intent extra in onCreate and passed unchanged to loadUrl.
     */
    protected String urlToLoad;
    private static final ViaLogger logger = ViaLogger.getLogger(BaseWebViewActivity.class);

    private void setToolbarButtonListener(View.OnClickListener listener) {
        this.toolbarButton.setOnClickListener(listener);
    }

    protected abstract boolean shouldHandleBackInWebView();

    protected abstract boolean isJavascriptEnabled();

    /**
     * When a subclass opts in and the WebView has history, finish steps back one page instead of
     * closing. Every caller of finish, including the JavaScript onCancel below, therefore goes
     * back first while history remains.
     */
    @Override
    public void finish() {
        if (shouldHandleBackInWebView() && canGoBackInWebView()) {
            getWebView().goBack();
            return;
        }
        super.finish();
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.web_content;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Returns null, not an empty list, when the intent has no allowed-domains extra. The nested
     * JavaScript interface hands this same list back through JsBridge.
     */
    @Override
    public ArrayList<String> getAllowedJavaScriptUrlList() {
        if (getIntent().hasExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS")) {
            return getIntent().getStringArrayListExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS");
        }
        return null;
    }

    /**
     * Exposed to page scripts under its simple class name. Only the methods annotated with
     * JavascriptInterface are callable from JavaScript; the JsBridge overrides supply the
     * activity's allowed-domain list, credentials repository and last finished URL.
     */
    class WebviewJsInterface implements JsBridge {
        public WebviewJsInterface() {
        }

        @Override
        public ArrayList<String> getAllowedJavaScriptUrlList() {
            return BaseWebViewActivity.this.getAllowedJavaScriptUrlList();
        }

        @Override
        public CredentialsRepository getCredentialsRepository() {
            return BaseWebViewActivity.this.credentialsRepository;
        }

        @Override
        public String getUpdatedWebViewUrl() {
            return BaseWebViewActivity.this.updatedWebViewUrl;
        }

        @JavascriptInterface
        public String getUrlPrefix() {
            String scheme = BaseWebViewActivity.this.getString(R.string.string_app_scheme);
            if (scheme.isEmpty()) {
                return "";
            }
            return scheme + "://";
        }

        /**
         * JavaScript interface calls arrive on a WebView background thread, so finish is posted to
         * the UI thread. The call is ignored unless isAllowedJavaScriptUrl accepts the page.
         */
        @JavascriptInterface
        public void onCancel() {
            if (isAllowedJavaScriptUrl()) {
                BaseWebViewActivity.this.runOnUiThread(() -> BaseWebViewActivity.this.finish());
            }
        }
    }

    @Override
    public String getUpdatedWebViewUrl() {
        return this.updatedWebViewUrl;
    }

    protected void setProgressVisible(boolean isVisible) {
        this.progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Overrides must call super so the page-finished client, the JavaScript setting and the bridge
     * get installed. The webView field is what gets configured; onCreate passes that same field.
     */
    @CallSuper
    protected void configureWebView(WebView webView) {
        this.webView.setWebViewClient(createWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(isJavascriptEnabled());

        // Added before loadUrl in onCreate, so the first page can already reach the interface.
        this.webView.addJavascriptInterface(new WebviewJsInterface(), WebviewJsInterface.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.toolbarTitle = findViewById(R.id.toolbar_title);
        this.toolbarTitle.setText(getActivityTitle());
        this.progressLayout = findViewById(R.id.progress_layout);
        this.webView = findViewById(R.id.webview);

        this.urlToLoad = getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD");

        String token = SettingsManager.getInstance(this).getToken();

        // A missing or empty stored token counts as signed out.
        boolean isAuthenticated = !TextUtils.isEmpty(token);

        this.isSsoLoginResult = getIntent().getBooleanExtra("via.rider.activities.BaseWebViewActivity.EXTRA_IS_SSO_LOGIN_RESULT", false);

        // An SSO login result does not load a page here
        if(this.isSsoLoginResult) {
            return;
        }

        // A signed-out rider gets no page: the activity closes before anything is configured.
        if (!isAuthenticated) {
            finish();
            return;
        }

        // Nothing in this class hides the overlay again; hiding is left to later
        // setProgressVisible calls.
        setProgressVisible(true);

        configureWebView(webView);

        // Query parameter values named by the logging config are masked before the URL is logged.
        logger.debug("Loading URL: " + TextFormatHelper.hideQueryParameters(this.urlToLoad, RiderLoggingInterceptorConfig.getValuesForHide()));
        webView.loadUrl(urlToLoad);

        // loadUrl returns without waiting, so onPageReady runs while the page is still loading.
        onPageReady();

        PopupBridge.newInstance(this, this.webView);
    }

    /**
     * Returns false when no WebView is set, instead of failing.
     */
    protected boolean canGoBackInWebView() {
        return (getWebView() != null && getWebView().canGoBack());
    }

    /**
     * Clickable and activated are toggled together, so a disabled button both ignores taps and
     * shows its non-activated state.
     */
    protected void setToolbarButtonEnabled(boolean buttonEnabled) {
        this.toolbarButton.setClickable(buttonEnabled);
        this.toolbarButton.setActivated(buttonEnabled);
    }

    protected void setupProgressLayout() {
        // The progress overlay fills the space below the toolbar.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        this.progressLayout.setLayoutParams(progressParams);
    }

    protected String getActivityTitle() {
        return getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE");
    }

    protected WebView getWebView() {
        return this.webView;
    }

    @NonNull
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            // Each finished page overwrites the stored URL, so the bridge always reports the
            // latest one.
            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebViewActivity.this.onPageUrlChanged(url);
                super.onPageFinished(view, url);
            }
        };
    }

    protected void setupToolbarButton(String buttonText, View.OnClickListener onClickListener) {
        this.toolbarButton = findViewById(R.id.toolbar_button);
        setToolbarButtonListener(onClickListener);
        setToolbarButtonText(buttonText);
    }

    protected void setToolbarButtonText(String buttonText) {
        this.toolbarButton.setText(buttonText);
    }

    /**
     * Accessibility importance follows visibility, so screen readers skip the button while it is
     * hidden.
     */
    protected void setToolbarButtonVisible(boolean buttonVisible) {
        this.toolbarButton.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
        this.toolbarButton.setImportantForAccessibility(buttonVisible ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public void onPageUrlChanged(String url) {
        this.updatedWebViewUrl = url;
    }
}
