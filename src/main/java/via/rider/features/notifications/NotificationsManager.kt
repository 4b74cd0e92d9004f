/*
 * Notification code reads availability from one flag and asks for permission through one call.
 */
package via.rider.features.notifications

import android.app.Activity

/**
 * Whether the app may show notifications, and asking the rider for that permission.
 */
interface NotificationsManager {

    val isEnabled: Boolean

    /**
     * Asks for the notifications permission when the system requires it and it is not granted.
     */
    fun requestPermission(activity: Activity)

    /**
     * Defaults to isEnabled, so an implementation that overrides only isEnabled answers both
     * questions the same way.
     */
    fun isPushPermissionGranted(): Boolean = isEnabled
}
