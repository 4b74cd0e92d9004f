// Stand-in for PopupBridge (not served by Maven Central): lets the page in a WebView open a popup URL
// in the device browser through a "popupBridge" JavaScript object (when the WebView runs JavaScript);
// no result is returned to the page.
package com.braintreepayments.popupbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class PopupBridge {
    static final String POPUP_BRIDGE_NAME = "popupBridge";

    private final Activity activity;

    private PopupBridge(Activity activity) {
        this.activity = activity;
    }

    @android.annotation.SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public static PopupBridge newInstance(Activity activity, WebView webView) {
        if (activity == null || webView == null) {
            throw new IllegalArgumentException("Activity and WebView must not be null.");
        }
        PopupBridge bridge = new PopupBridge(activity);
        webView.addJavascriptInterface(bridge, POPUP_BRIDGE_NAME);
        return bridge;
    }

    /** Called by the page; a URL no app can open is ignored. */
    @JavascriptInterface
    public void open(String url) {
        if (url == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                // A plain ACTION_VIEW intent opens the URL in whatever app handles it, while
                // PopupBridge opens it in a Chrome Custom Tab.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored) {
                // Nothing on the device handles the URL.
            }
        });
    }
}
