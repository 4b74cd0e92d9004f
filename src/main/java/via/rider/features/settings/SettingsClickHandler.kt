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

    /**
     * Sets up the settings access of a kiosk on the splash screen's [clickView] (none when the
     * layout lacks it); clicks go to [handleClick].
     */
    fun setupSettingsKiosk(
        context: BaseRiderActivity,
        clickView: View?,
        isLoggedOut: () -> Boolean
    ) {
        clickView?.setOnClickListener { view -> handleClick(context, view, isLoggedOut) }
    }
}
