/*
 * Static text helpers that a subclass extends through the protected constructor. highlightText
 * layers spans: one regular-typeface span over the whole text, then a highlight span on each
 * match. readRawResource reads through the application instance and turns every failure into an
 * empty string.
 */
package via.rider.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;

/**
 * Small text helpers: typed-input matching, ids as text, highlighted parts of a text, and raw
 * resources as text. TextFormatHelper builds on it.
 */
public class BaseTextHelper {

    private static final ViaLogger logger = ViaLogger.getLogger(BaseTextHelper.class);

    protected BaseTextHelper() {
    }

    /**
     * True when the text contains the typed input, ignoring case; an empty input matches every
     * text, a missing text none (unless the input is empty).
     */
    public static boolean matchesInput(@Nullable String text, @Nullable String input) {
        // Checked first, so a null input never reaches toLowerCase.
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        // Both sides are lowercased in the default locale, so matching follows that language's
        // case rules (Turkish dotted and dotless i, for example).
        return text != null && text.toLowerCase(Locale.getDefault()).contains(input.toLowerCase(Locale.getDefault()));
    }

    /**
     * The id as text; empty for a missing or negative id (e.g. -1 for "no user").
     */
    @NonNull
    public static String idToString(@Nullable Long id) {
        // Any negative id gives the empty string, not only -1; 0 gives "0".
        return id == null || id < 0 ? "" : String.valueOf(id);
    }

    /**
     * The value as text, "null" for null.
     */
    @NonNull
    public static String toDisplayString(@Nullable Object value) {
        return String.valueOf(value);
    }

    /**
     * The same as {@link #toDisplayString(Object)}.
     */
    @NonNull
    public static String toText(@Nullable Object value) {
        return toDisplayString(value);
    }

    /**
     * The text in the regular typeface with every occurrence of the highlighted parts in the
     * highlight typeface (both given as typeface_* family names).
     */
    @NonNull
    public static CharSequence highlightText(@NonNull Context context, @NonNull String text,
                                             @Nullable List<String> highlights,
                                             @StringRes int regularTypeface, @StringRes int highlightTypeface) {
        SpannableString spannable = new SpannableString(text);
        // The regular span covers the whole text, so the parts without a highlight use it too.
        spannable.setSpan(new TypefaceStyleSpan(TypefaceUtils.getTypeface(context, regularTypeface)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (highlights != null) {
            Typeface highlight = TypefaceUtils.getTypeface(context, highlightTypeface);
            for (String part : highlights) {
                // Empty parts are skipped: indexOf of an empty string matches at the current
                // index, and the loop below would never advance.
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                // Matching is exact and case-sensitive, unlike matchesInput.
                int start = text.indexOf(part);
                while (start >= 0) {
                    spannable.setSpan(new TypefaceStyleSpan(highlight), start, start + part.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes after the match, so matches never overlap: in "aaa", the
                    // part "aa" marks only the first two letters.
                    start = text.indexOf(part, start + part.length());
                }
            }
        }
        return spannable;
    }

    /**
     * Draws its text in the given typeface (TypefaceSpan takes a Typeface only from API 28).
     */
    private static final class TypefaceStyleSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceStyleSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        /**
         * The typeface is applied both when measuring and when drawing, so line widths are
         * measured with the same typeface that draws them.
         */
        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * A raw resource of the app as UTF-8 text; empty when it cannot be read.
     */
    @NonNull
    public static String readRawResource(@RawRes int rawRes) {
        // try-with-resources closes the reader and the stream even when reading fails.
        try (InputStream stream = ViaRiderApplication.getInstance().getResources().openRawResource(rawRes);
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            // Reads in chunks of 4096 chars; append takes only the count read, since the last
            // chunk is usually partial.
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
            return builder.toString();
        } catch (IOException | RuntimeException e) {
            // RuntimeException is also caught (Resources.NotFoundException for an unknown id, for
            // example), so callers always get a string.
            logger.warning("Cannot read raw resource " + rawRes, e);
            return "";
        }
    }

    /**
     * The same as {@link #readRawResource(int)}.
     */
    @NonNull
    public static String readRawText(@RawRes int rawRes) {
        return readRawResource(rawRes);
    }
}
