/*
 * Reports whether the app's notifications are enabled and, on Android 13 and later, asks for
 * notification permission while they are off. requestPermission reads isEnabled, logs it, and
 * hands the prompt to PermissionsHelper. Its callback only logs the granted and denied permission
 * lists.
 */
package via.rider.features.notifications

import android.app.Activity
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import via.rider.infra.logging.ViaLogger
import via.rider.util.PermissionsHelper

class NotificationsManagerImpl(
    private val notificationManagerCompat: NotificationManagerCompat,
    private val permissionsHelper: PermissionsHelper
) : NotificationsManager {

    /**
     * Read from the system on every access, so it reflects changes the user makes in settings.
     */
    override val isEnabled: Boolean
        get() = notificationManagerCompat.areNotificationsEnabled()

    override fun requestPermission(activity: Activity) {
        // Below Android 13 (TIRAMISU) there is no runtime notification permission to request, so
        // the call returns at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val enabled = isEnabled
        LOG.debug(String.format("Notifications Enabled state is: %s", enabled))
        if (enabled) return
        // Request code 10 identifies the notifications permission prompt
        permissionsHelper.requestPermissions(
            activity,
            10,
            { requestCode, grantedPermissions, deniedPermissions ->
                logPermissionResults(requestCode, grantedPermissions, deniedPermissions)
            },
            *PermissionsHelper.PERMISSIONS
        )
    }

    companion object {
        private val LOG = ViaLogger.getLogger(NotificationsManagerImpl::class.java)

        /**
         * The request code is accepted to match the callback's shape but is not logged.
         */
        private fun logPermissionResults(
            requestCode: Int,
            grantedPermissions: List<String>,
            deniedPermissions: List<String>
        ) {
            LOG.debug(String.format("grantedPermissions: %s", grantedPermissions))
            LOG.debug(String.format("deniedPermissions: %s", deniedPermissions))
        }
    }
}
