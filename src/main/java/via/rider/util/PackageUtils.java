/*
 * Reports whether an installed package is enabled and can be launched; a package that isn't
 * installed yields false through the caught NameNotFoundException.
 */
package via.rider.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class PackageUtils {

    public static boolean isAppEnabled(@NonNull Context context, @NonNull String packageName) {
        PackageManager packageManager = context.getPackageManager();

        boolean appEnabled = false;

        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName,0);
            // Both must hold: an enabled app with no launch activity still returns false.
            appEnabled = info.enabled &&
                    packageManager.getLaunchIntentForPackage(packageName) != null;
        } catch(PackageManager.NameNotFoundException ignored) {
        }

        return appEnabled;
    }
}
