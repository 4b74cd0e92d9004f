/*
 * Backs the consent edit screen. The screen first sets where it was opened from, and every later
 * report carries that source: the impression, the save, the back tap and the privacy-policy tap.
 * The list of tracking kinds and the rider's answers come from RiderConsents, and the policy link
 * comes from the rider configuration repository. setScreenSource has to run before loadConsent, or
 * the impression goes out with the default source.
 */
package via.rider.features.consent_manager.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import via.rider.analytics.enums.EventType
import via.rider.components.data_tracking.DataTrackingView
import via.rider.features.consent_manager.analytics.ConsentManagerEditScreenClickAction
import via.rider.features.consent_manager.analytics.ConsentManagerEditScreenEvent
import via.rider.features.consent_manager.analytics.ConsentManagerEditScreenSource
import via.rider.repository.repository.RepositoriesContainer

/**
 * The consent edit screen: the kinds of data tracking with the rider's answers, and the reports of
 * what the rider does there.
 */
class ConsentManagerEditViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Defaults to the menu, so a screen that never calls setScreenSource reports every event as
     * opened from the menu.
     */
    private var screenSource: ConsentManagerEditScreenSource = ConsentManagerEditScreenSource.menu

    fun setScreenSource(source: ConsentManagerEditScreenSource) {
        screenSource = source
    }

    /**
     * The screen is shown: reported once per opening.
     */
    fun loadConsent() {
        ConsentManagerEditScreenEvent(screenSource, EventType.impression).track()
    }

    /**
     * Built anew on every call from the account's current answers, so a kind missing from the
     * account's map shows as switched off.
     */
    fun getDataTrackingItems(): List<DataTrackingView.Model> = RiderConsents.dataTrackingItems(getApplication<Application>())

    /**
     * The profile offers the consent screen once the rider's account lists kinds to answer.
     */
    fun shouldShowPermissionsButton(): Boolean = !RiderConsents.current().isNullOrEmpty()

    /**
     * Reports the answer saved: the kinds turned off and how many switches were left off.
     */
    fun saveConsent(rejectedKeys: List<String>, rejectedSize: Int) {
        // The event carries the refused kinds and their count just as the caller supplies them;
        // nothing here derives one from the other.
        ConsentManagerEditScreenEvent(
            source = screenSource,
            eventType = EventType.click,
            clickAction = ConsentManagerEditScreenClickAction.save,
            dataTrackingOff = rejectedKeys,
            numberDataTrackingOff = rejectedSize,
        ).track()
    }

    fun onBack() {
        ConsentManagerEditScreenEvent(screenSource, EventType.click, ConsentManagerEditScreenClickAction.back).track()
    }

    /**
     * The privacy policy of the rider's city, or null when the configuration has none; opening it
     * is reported.
     */
    fun getPrivacyPolicyUrl(): String? {
        // The click is reported before the link is read, so it is sent even when the link turns
        // out to be null.
        ConsentManagerEditScreenEvent(screenSource, EventType.click, ConsentManagerEditScreenClickAction.privacy_policy).track()
        return RepositoriesContainer.getInstance().riderConfigurationRepository.links?.privacyPolicyLink
    }
}
