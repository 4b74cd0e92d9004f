/*
 * Rewrites log text so that listed values are replaced by a fixed mask: for each name in turn,
 * hideValues runs one regular-expression pass for JSON string fields and one for query or form
 * parameters, feeding each result into the next pass.
 */
package via.rider.frontend.interceptors;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Which values must never reach the logs: the names of the query parameters and JSON fields that
 * carry credentials, passwords or keys.
 */
public final class RiderLoggingInterceptorConfig {

    private static final String HIDDEN_VALUE = "***";

    private static final List<String> VALUES_FOR_HIDE = Collections.unmodifiableList(Arrays.asList(
            "auth_token",
            "token",
            "password",
            "password_hash",
            "current_password",
            "new_password",
            "verification_code",
            "key"));

    private RiderLoggingInterceptorConfig() {
    }

    /**
     * @return the query parameter and JSON field names whose values are masked in logs
     */
    public static List<String> getValuesForHide() {
        return VALUES_FOR_HIDE;
    }

    /**
     * Masks the values of every listed name in a logged line, both as a JSON string field
     * ("token":"abc") and as a query or form parameter (token=abc).
     */
    public static String hideValues(@Nullable String message) {
        // A null line is returned as null rather than masked.
        if (message == null) {
            return null;
        }
        String result = message;
        for (String name : VALUES_FOR_HIDE) {
            String quotedName = Pattern.quote(name);
            // Example: {"token": "abc"} becomes {"token": "***"}; the quoted key must match
            // exactly, so "auth_token" is masked only by its own entry, not by "token".
            result = Pattern.compile("(\"" + quotedName + "\"\\s*:\\s*\")[^\"]*(\")")
                    .matcher(result).replaceAll("$1" + Matcher.quoteReplacement(HIDDEN_VALUE) + "$2");
            // Example: "?auth_token=abc&x=1" becomes "?auth_token=***&x=1"; the name must follow a
            // line start, ?, & or whitespace and be followed by =, so "password" never touches
            // "password_hash=", and the masked value ends at &, # or whitespace.
            result = Pattern.compile("(?m)((?:^|[?&\\s])" + quotedName + "=)[^&#\\s]*")
                    .matcher(result).replaceAll("$1" + Matcher.quoteReplacement(HIDDEN_VALUE));
        }
        return result;
    }
}
