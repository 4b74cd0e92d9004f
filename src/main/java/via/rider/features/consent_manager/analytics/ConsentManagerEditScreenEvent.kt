/*
 * Builds the analytics log for the consent edit screen. The base class receives a set holding only
 * ConsentType.OPERATIONAL, and the constructor arguments are packed by
 * ConsentManagerEditScreenEventParameters and merged into the inherited parameters map at
 * construction.
 */
package via.rider.features.consent_manager.analytics

import kotlin.collections.setOf
import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.EventType
import via.sdk.consentmanager.ConsentType

class ConsentManagerEditScreenEvent(
    source: ConsentManagerEditScreenSource,
    eventType: EventType,
    clickAction: ConsentManagerEditScreenClickAction? = null,
    dataTrackingOff: List<String>? = null,
    numberDataTrackingOff: Int? = null
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {

     override fun getName() = "consent_manager_edit_screen_event"

    init {
        // Optional arguments that are left out are handed to the parameters class as null rather
        // than dropped here.
        this.parameters.putAll(
            ConsentManagerEditScreenEventParameters(
                source = source,
                eventType = eventType,
                clickAction = clickAction,
                dataTrackingOff = dataTrackingOff,
                numberDataTrackingOff = numberDataTrackingOff
            )
        )
    }


    companion object
}
