/*
 * Answers device capability questions from Google Play services availability; the hint picker
 * check runs the same test.
 */
package via.rider.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * What the device supports.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isGooglePlayServicesAvailable(@NonNull Context context) {
        // Any status other than SUCCESS, such as missing, outdated or disabled services, counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * The phone number hint picker comes with Google Play services.
     */
    public static boolean isHintPickerSupported(@NonNull Context context) {
        return isGooglePlayServicesAvailable(context);
    }
}
