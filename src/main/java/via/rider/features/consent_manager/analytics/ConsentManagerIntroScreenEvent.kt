/*
 * Builds the analytics log for the consent intro screen. The base class receives a set holding
 * only ConsentType.OPERATIONAL, and the source, event type and optional click action are packed by
 * ConsentManagerIntroScreenEventParameters and merged into the inherited parameters at
 * construction.
 */
package via.rider.features.consent_manager.analytics

import kotlin.collections.setOf
import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.EventType
import via.sdk.consentmanager.ConsentType

class ConsentManagerIntroScreenEvent(
    source: ConsentManagerIntroScreenSource,
    eventType: EventType,
    clickAction: ConsentManagerIntroScreenClickActionType? = null
) : BaseAnalyticsLog(
    setOf(ConsentType.OPERATIONAL)
) {
    override fun getName(): String = "consent_manager_intro_screen_event"

    init {
        parameters.putAll(
            ConsentManagerIntroScreenEventParameters(
                source = source,
                eventType = eventType,
                clickAction = clickAction
            )
        )
    }

    companion object

}
