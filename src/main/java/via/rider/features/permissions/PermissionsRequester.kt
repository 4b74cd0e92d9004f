/*
 * Forwards each request to NotificationPermissionHelper, which a caller may replace through the
 * constructor.
 */
package via.rider.features.permissions

import android.app.Activity

/**
 * The permissions the map asks for once it is shown: the notification permission, so ride
 * updates can be posted.
 */
class PermissionsRequester(
    private val notificationPermissionHelper: NotificationPermissionHelper = NotificationPermissionHelper(),
) {
    fun request(activity: Activity) {
        notificationPermissionHelper.requestPermission(activity)
    }
}
