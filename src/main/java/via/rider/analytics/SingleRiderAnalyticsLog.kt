/*
 * Base class for events that are sent at most once per subclass and unique key while the same
 * manager instance is in use. It always declares the ANALYTICS consent type and sends through the
 * manager's check-then-mark sequence.
 */
package via.rider.analytics

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.features.analytics.AnalyticsComponent
import via.sdk.consentmanager.ConsentType

@StabilityInferred(parameters = 0)
abstract class SingleRiderAnalyticsLog(
    private val singleRiderAnalyticsLogManager: SingleAnalyticsLogManager = SingleAnalyticsLogManager.getInstance(),
    analyticsTracker: AnalyticsTracker = AnalyticsComponent.fetchAnalyticsLogger()
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS), analyticsTracker) {

    abstract fun getUniqueKey(): Any

    // Tracks the event only once per log class and unique key.
    override fun track() {
        if (!singleRiderAnalyticsLogManager.isAlreadyLogged(this)) {
            getAnalyticsTracker().trackAnalyticsLog(this)
            // The event is marked even when the consent callback dropped it, because
            // trackAnalyticsLog reports nothing back, so it is not sent again later.
            singleRiderAnalyticsLogManager.markLogged(this)
        }
    }
}
