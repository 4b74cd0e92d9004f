/*
 * Reads the locale from the given context's resource configuration rather than the JVM default, so
 * the result follows that configuration.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The language the app shows, as sent to the server.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The first locale of the context's configuration as a BCP 47 tag, e.g. "en-US" or "de-DE";
     * the default locale when the configuration has none.
     */
    @NonNull
    public static String getLocale(@NonNull Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // Only the first entry is used, which is the configuration's primary locale.
        Locale locale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
        return locale.toLanguageTag();
    }
}
