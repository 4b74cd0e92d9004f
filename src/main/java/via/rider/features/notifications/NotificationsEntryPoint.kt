/*
 * Lets code that Hilt does not inject fetch the NotificationsManager from the Hilt component
 * behind a context, which defaults to the application instance.
 */
package via.rider.features.notifications

import android.content.Context
import dagger.hilt.EntryPoints
import via.rider.ViaRiderApplication

interface NotificationsEntryPoint {
    fun getStatus(): NotificationsManager

    companion object {
        fun fromContext(context: Context = ViaRiderApplication.getInstance()): NotificationsEntryPoint {
            return EntryPoints.get(
                context,
                NotificationsEntryPoint::class.java
            )
        }
    }
}
