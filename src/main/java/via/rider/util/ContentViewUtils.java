/*
 * Sets the decor view's layout direction from the default locale, for example right-to-left for
 * Arabic or Hebrew.
 */
package via.rider.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Settings every screen's content gets once it is set: the layout direction of the app's
 * language, so right-to-left languages are laid out from the right.
 */
public final class ContentViewUtils {

    private ContentViewUtils() {
    }

    /**
     * Reads the locale at call time, so a later locale change takes effect only with another call.
     */
    public static void applyToActivity(@NonNull Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }
}
