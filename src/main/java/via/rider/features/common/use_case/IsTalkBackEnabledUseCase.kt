/*
 * Reads the system accessibility manager fresh on every call, so nothing is cached.
 */
package via.rider.features.common.use_case

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * Tells whether a screen reader (touch exploration, as with TalkBack) is on.
 */
class IsTalkBackEnabledUseCase(private val context: Context) {

    fun isEnabled(): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // Accessibility can be on for other services alone, so touch exploration must be on too.
        return manager?.isEnabled == true && manager.isTouchExplorationEnabled
    }
}
