/*
 * Exposes a Hilt entry point that supplies a SettingsManager, along with static accessors usable
 * from Java. The accessors look the entry point up from a context, which defaults to the
 * application instance.
 */
package via.rider.features.settings.di

import android.content.Context
import dagger.hilt.EntryPoints
import via.rider.ViaRiderApplication
import via.rider.managers.SettingsManager

interface SettingsManagerProvider {
    fun getManager(): SettingsManager

    companion object ManagerHolder {
        @JvmStatic
        fun getDefaultManager(): SettingsManager {
            // Calls the context overload with no argument, so its default application instance is
            // used.
            return getManager()
        }

        @JvmStatic
        fun getManager(context: Context = ViaRiderApplication.getInstance()): SettingsManager {
            return EntryPoints.get(context, SettingsManagerProvider::class.java).getManager()
        }
    }
}
