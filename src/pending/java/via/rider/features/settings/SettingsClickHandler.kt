package via.rider.features.settings

import android.view.View
import via.rider.activities.BaseRiderActivity

class SettingsClickHandler {
    /**
     * Every argument is ignored, so a click routed here has no effect, including when the user is
     * logged out.
     */
    fun handleClick(
        context: BaseRiderActivity,
        clickView: View,
        isLoggedOut: () -> Boolean
    ) {
        // Does nothing.
    }
}
