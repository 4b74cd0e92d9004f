/*
 * Checks and requests POST_NOTIFICATIONS. isPermissionGranted checks the SDK level before it asks
 * ContextCompat, and requestPermission uses it to skip the dialog when the permission is already
 * granted.
 */
package via.rider.features.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the notification permission, which apps need from Android 13 on to post
 * notifications. On older systems notifications need no permission and nothing is asked.
 */
class NotificationPermissionHelper {

    /**
     * Below API 33 this is always true, without asking the system.
     */
    fun isPermissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Shows the system permission dialog unless the permission is already granted.
     */
    fun requestPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isPermissionGranted(activity)) {
            // The user's answer arrives in the activity's onRequestPermissionsResult under the
            // request code below.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                NOTIFICATION_PERMISSION_REQUEST_CODE,
            )
        }
    }

    companion object {
        /**
         * Lets the activity tell this request's result apart from others.
         */
        const val NOTIFICATION_PERMISSION_REQUEST_CODE = 1001
    }
}
