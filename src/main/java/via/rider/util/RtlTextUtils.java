/*
 * Helpers for right-to-left text: forcing RTL direction on a string and checking whether RTL
 * layout applies.
 */
package via.rider.util;

import android.content.Context;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import ridewithvia.RMVOnDemand.R;

public class RtlTextUtils
{
    public static String wrapRtl(String text)
    {
        return BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristicsCompat.RTL);
    }

    public static boolean isRtlEnabled(Context context)
    {
        // RTL counts only when the current locale is RTL and the app's boolean resource enables
        // it.
        return BidiFormatter.getInstance().isRtlContext() && context.getResources().getBoolean(R.bool.bool_rtl_enabled);
    }
}
