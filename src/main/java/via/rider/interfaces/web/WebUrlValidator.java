/*
 * Decides whether the page a WebView currently shows is on an allowlist for JavaScript use.
 * Implementers supply the current URL and the allowlist. The default method lower-cases the URL
 * and keeps only its host and path. It accepts the URL if any allowlist entry has the same host
 * and is a prefix of that host-plus-path.
 */
package via.rider.interfaces.web;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import via.rider.infra.utils.ObjectUtils;

/**
 * Source of the current WebView URL plus allowlist checks.
 */
public interface WebUrlValidator {
    String getUpdatedWebViewUrl();

    ArrayList<String> getAllowedJavaScriptUrlList();

    @Nullable
    default boolean isAllowedJavaScriptUrl() {
        ArrayList<String> allowedJavascriptUrlList = getAllowedJavaScriptUrlList();
        // A null or empty allowlist denies every URL.
        if (allowedJavascriptUrlList != null && !allowedJavascriptUrlList.isEmpty()) {
            for (String allowedUrl : allowedJavascriptUrlList) {
                try {
                    // The URL is parsed again on each pass. Its query and fragment are dropped, so
                    // "a.com/x?y=1" is checked as "a.com/x".
                    URL url = new URL(this.getUpdatedWebViewUrl().toLowerCase(Locale.US));
                    String currUrl = url.getHost() + url.getPath();

                    if ((Boolean) ObjectUtils.resolveOrElse(() -> startsWithIgnoreCase(currUrl, allowedUrl), false)) {
                        return true;
                    }
                } catch (MalformedURLException e) {
                    // An unparsable URL stops the check and denies at once, without trying the
                    // remaining entries.
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The host check stops a bare prefix match across hosts. Allowed "pay.example.com" against
     * "pay.example.com.other.net/x" gives two different hosts, so the result is false even though
     * the string prefix matches.
     */
    private static @Nullable Boolean startsWithIgnoreCase(String currUrl, String allowedUrl) {
        String current = currUrl.toLowerCase(Locale.US);
        String allowed = allowedUrl.toLowerCase(Locale.US);
        int allowedSlash = allowed.indexOf('/');
        String allowedHost = allowedSlash >= 0 ? allowed.substring(0, allowedSlash) : allowed;
        int currentSlash = current.indexOf('/');
        String currentHost = currentSlash >= 0 ? current.substring(0, currentSlash) : current;
        return currentHost.equals(allowedHost) && current.startsWith(allowed);
    }
}
