/*
 * Builds the rider-facing version label from the version name and code that ClientInfoProvider
 * reads for the context.
 */
package via.rider.util;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The app version as shown to the rider, e.g. "5.12.0 (51200)".
 */
public final class VersionText {

    private VersionText() {
    }

    @NonNull
    public static String getVersionLabel(@NonNull Context context) {
        return ClientInfoProvider.getVersionName(context) + " (" + ClientInfoProvider.getVersionCode(context) + ")";
    }
}
