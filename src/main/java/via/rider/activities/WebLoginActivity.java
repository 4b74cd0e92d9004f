package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import ridewithvia.RMVOnDemand.R;

/**
 * Finishes a single sign-on login: loads the login provider's page given as the intent's data and,
 * when the page sends the rider back to the app's own scheme, hands that link to the app's
 * deeplink handling and closes.
 */
public class WebLoginActivity extends BaseWebViewActivity {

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
        if (!isSsoLoginResult || loginUri == null) {
            return;
        }
        setProgressVisible(true);
        configureWebView(webView);
        urlToLoad = loginUri.toString();
        webView.loadUrl(urlToLoad);
    }

    @NonNull
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openInApp(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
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
        intent.setPackage(getPackageName());
        startActivityIfAllowed(intent, android.R.anim.fade_in, android.R.anim.fade_out, true);
        finishActivity();
        return true;
    }
}
