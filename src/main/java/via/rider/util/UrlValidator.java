/*
 * Validates a text as a web address with the platform's WEB_URL pattern.
 */
package via.rider.util;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.Nullable;

/**
 * Checks that a text is a web address that can be opened.
 */
public final class UrlValidator {

    private UrlValidator() {
    }

    /**
     * True for a non-empty http(s) or scheme-less web address, e.g. "https://example.com/a".
     */
    public static boolean isValid(@Nullable String url) {
        // The emptiness check keeps null away from the matcher; matches() needs the whole text to
        // fit, so "see example.com" fails.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
