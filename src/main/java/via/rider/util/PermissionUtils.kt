/*
 * Checks runtime permissions with the support library and asks for fine and coarse location
 * together, so the activity's permission result arrives with LOCATION_PERMISSIONS_REQUEST_CODE.
 */
package via.rider.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks and requests.
 */
object PermissionUtils {

    const val LOCATION_PERMISSIONS_REQUEST_CODE = 1001

    @JvmField
    val LOCATION_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /**
     * True when any of the permissions is granted (e.g. coarse location is enough to locate).
     */
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun requestLocationPermissions(activity: Activity) {
        // Both permissions are asked for at once, so the rider may grant only coarse location.
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, LOCATION_PERMISSIONS_REQUEST_CODE)
    }
}
