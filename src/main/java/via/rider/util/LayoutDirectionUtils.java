/*
 * Reads the layout direction from the context's resource configuration and picks a left-to-right
 * or right-to-left value, calling only the matching branch of the chooser.
 */
package via.rider.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Chooses between two values by the layout direction of the context's configuration.
 */
public final class LayoutDirectionUtils {

    private LayoutDirectionUtils() {
    }

    /**
     * Gives the value for one layout direction; only the one needed is asked for.
     */
    public interface RtlChooser<T> {
        T ltr();

        T rtl();
    }

    public static boolean isRtl(@NonNull Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static <T> T chooseByLayoutDirection(@NonNull Context context, @NonNull RtlChooser<T> chooser) {
        // Any direction other than right-to-left takes the ltr branch.
        return isRtl(context) ? chooser.rtl() : chooser.ltr();
    }
}
