/*
 * Builds the rider app's ClientSpec from stored version data, the device's Build fields, feature
 * flags and the saved app config. Callers need only a Context, and each call reads these sources
 * again rather than caching a result.
 */
package via.rider.frontend.entity.clientinfo

import android.content.Context
import android.os.Build

import kotlin.jvm.JvmStatic

import via.rider.AppContainer
import via.rider.managers.FeatureFlags
import via.rider.util.ClientInfoProvider

object ClientSpecFactory {
    
    @JvmStatic
    fun createClientSpec(context: Context): ClientSpec {
        // The version name and code are read separately here, then paired into the ScreenSize
        // passed as the spec's version.
        val versionName = ClientInfoProvider.getVersionName(context)
        val versionCode = ClientInfoProvider.getVersionCode(context)
        
        return ClientSpec(
            type = ClientType.RIDER,
            version = ScreenSize(versionName, versionCode),
            os = ClientOs.ANDROID,
            appId = getAppId(context),
            isEmployeeClient = FeatureFlags.isEmployeeClient(),
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            deviceOsVersion = Build.VERSION.RELEASE,
            clientUuid = ClientInfoProvider.getClientUuid(context),
            deviceId = FeatureFlags.DeviceHelper.getDeviceId()
        )
    }
    
    // Uses the configured app id when set, otherwise falls back to the package name
    private fun getAppId(context: Context): String {
        // The prefs holder is fetched with the application context, and a blank or whitespace-only
        // app id counts as unset.
        return AppContainer.getPrefsHolder(context.applicationContext).getAppConfig().getAppId()
            .takeIf { !it.isNullOrBlank() }
            ?: context.packageName
    }
}
