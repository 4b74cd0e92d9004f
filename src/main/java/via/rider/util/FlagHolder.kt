package via.rider.util

import android.content.pm.ApplicationInfo
import via.rider.ViaRiderApplication

/**
 * Whether this is a debuggable build, which turns on verbose logging (logcat, SDK logs).
 */
object FlagHolder {

    @JvmStatic
    val isEnabled: Boolean
        get() = (ViaRiderApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
