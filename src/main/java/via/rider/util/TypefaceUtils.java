/*
 * Hands out typefaces by font family name from a process-wide cache; the resource overload turns
 * the string resource into the family name and goes through the same cache.
 */
package via.rider.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's typefaces, named by font family (the typeface_* strings, e.g. "sans-serif-medium");
 * each family is created once.
 */
public final class TypefaceUtils {

    /**
     * Keyed by family name and never cleared; it is only read and written inside the synchronized
     * method.
     */
    private static final Map<String, Typeface> sCache = new HashMap<>();

    private TypefaceUtils() {
    }

    @NonNull
    public static Typeface getTypeface(@NonNull Context context, @StringRes int familyNameRes) {
        return getTypeface(context, context.getString(familyNameRes));
    }

    @NonNull
    public static synchronized Typeface getTypeface(@NonNull Context context, @NonNull String familyName) {
        Typeface typeface = sCache.get(familyName);
        if (typeface == null) {
            // Every family is created in the NORMAL style, and later calls with the same name
            // return this same instance.
            typeface = Typeface.create(familyName, Typeface.NORMAL);
            sCache.put(familyName, typeface);
        }
        return typeface;
    }
}
