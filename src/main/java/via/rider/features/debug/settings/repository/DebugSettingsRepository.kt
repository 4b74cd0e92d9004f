/*
 * Opens the preference file by name, the package name plus "_preferences", in private mode, rather
 * than through a default-preferences helper; keys are the enum entries' names.
 */
package via.rider.features.debug.settings.repository

import android.content.Context
import android.content.SharedPreferences

/**
 * The debug settings, kept in the application's default preferences under [PreferenceKey] names.
 */
class DebugSettingsRepository(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * The sub service a developer forced; null when none is set.
     */
    fun getDevOverrideSubService(): String? =
        preferences.getString(PreferenceKey.pref_sub_service.name, null)
}
