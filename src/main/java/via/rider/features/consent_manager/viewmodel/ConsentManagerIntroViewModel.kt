/*
 * Backs the consent intro. The screen records where the intro was shown, and every impression and
 * button click is reported with that source through one event type. Accepting everything also
 * returns a map of every consent kind set to granted, built by RiderConsents, for the caller to
 * save. The source stays popup until it is set.
 */
package via.rider.features.consent_manager.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import via.rider.analytics.enums.EventType
import via.rider.features.consent_manager.analytics.ConsentManagerIntroScreenClickActionType
import via.rider.features.consent_manager.analytics.ConsentManagerIntroScreenEvent
import via.rider.features.consent_manager.analytics.ConsentManagerIntroScreenSource

/**
 * The consent intro (at sign-up or as a popup on the map): where it was shown and the reports of
 * what the rider does there.
 */
class ConsentManagerIntroViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Popup is the default, so an intro shown at sign-up must set its source before loadData to be
     * reported as such.
     */
    private var screenSource: ConsentManagerIntroScreenSource = ConsentManagerIntroScreenSource.popup

    fun setScreenSource(source: ConsentManagerIntroScreenSource) {
        screenSource = source
    }

    fun getScreenSource(): ConsentManagerIntroScreenSource = screenSource

    /**
     * The intro is shown: reported once per showing.
     */
    fun loadData() {
        ConsentManagerIntroScreenEvent(screenSource, EventType.impression).track()
    }

    /**
     * The rider accepted every kind of data tracking; returns the answer to save.
     */
    fun onAcceptAll(): HashMap<String, String> {
        // The click is reported first, then the all-granted map is built from the kinds known at
        // that moment.
        track(ConsentManagerIntroScreenClickActionType.accept_all)
        return RiderConsents.allGranted()
    }

    fun onAdjustSettings() {
        track(ConsentManagerIntroScreenClickActionType.adjust_settings)
    }

    fun onBackPressed() {
        track(ConsentManagerIntroScreenClickActionType.back)
    }

    /**
     * All three buttons go through here, so each click event pairs the current source with the
     * button's action.
     */
    private fun track(action: ConsentManagerIntroScreenClickActionType) {
        ConsentManagerIntroScreenEvent(screenSource, EventType.click, action).track()
    }
}
