/*
 * Reports notifications as enabled exactly when the system's app-level notification setting allows
 * them, and a permission request does nothing.
 */
package via.rider.features.notifications

import android.app.Activity
import androidx.core.app.NotificationManagerCompat

/**
 * For system versions without a runtime notifications permission: nothing to ask for, only the
 * rider's notification settings count.
 */
class DefaultNotificationsManager(
    private val notificationManagerCompat: NotificationManagerCompat
) : NotificationsManager {

    override val isEnabled: Boolean
        get() = notificationManagerCompat.areNotificationsEnabled()

    /**
     * This has no effect, so isEnabled changes only through the system settings.
     */
    override fun requestPermission(activity: Activity) {
    }
}
