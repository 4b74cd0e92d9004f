/*
 * Installs the AndroidX splash screen on Android 12 and later, keeping it shown while a condition
 * holds.
 */
package via.rider.util

import android.os.Build
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import via.rider.activities.BaseRiderActivity

object SplashHelper {

    @JvmStatic
    fun installSplashScreen(activity: BaseRiderActivity) {
        // Below API 31 nothing is installed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val splashScreen = activity.installSplashScreen()
            // The splash library re-checks this lambda before drawing. shouldKeepOnScreen returns
            // false, so the splash is not held.
            splashScreen.setKeepOnScreenCondition { shouldKeepOnScreen() }
        }
    }

    @Suppress("KotlinConstantConditions")
    private fun shouldKeepOnScreen(): Boolean {
        val isInitializing = false
        return if (isInitializing) {
            true
        } else {
            false
        }
    }
}
