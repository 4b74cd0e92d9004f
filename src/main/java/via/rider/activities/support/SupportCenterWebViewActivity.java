/*
 * Only switches on two behaviours of BaseWebViewActivity; loading the page and reading its address
 * are left to that class.
 */
package via.rider.activities.support;

import via.rider.activities.BaseWebViewActivity;

/**
 * Shows a support page (a help form, a ticket) whose address the support screens pass in
 * EXTRA_URL_TO_LOAD; back steps through the page's history first.
 */
public class SupportCenterWebViewActivity extends BaseWebViewActivity {

    @Override
    protected boolean shouldHandleBackInWebView() {
        return true;
    }

    /**
     * JavaScript runs for every page this screen loads.
     */
    @Override
    protected boolean isJavascriptEnabled() {
        return true;
    }
}
