/*
 * Switches on the two BaseWebViewActivity options this screen needs, back navigation inside the
 * web view and JavaScript, by returning true.
 */
package via.rider.activities;

/**
 * Shows the page whose address its caller passes in EXTRA_URL_TO_LOAD, under the title passed in
 * EXTRA_ACTIVITY_TITLE; back steps through the page's history first.
 */
public class GenericWebViewActivity extends BaseWebViewActivity {

    @Override
    protected boolean shouldHandleBackInWebView() {
        return true;
    }

    @Override
    protected boolean isJavascriptEnabled() {
        return true;
    }
}
