/*
 * Converts dp to pixels using the display metrics of the given context's resources, so the result
 * follows that context's current density.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * Unit conversions for layout code.
 */
public final class CalculationUtils {

    private CalculationUtils() {
    }

    /**
     * Density-independent pixels to pixels on this device, e.g. 24 dp is 72 px at density 3.
     */
    public static float dpToPx(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
