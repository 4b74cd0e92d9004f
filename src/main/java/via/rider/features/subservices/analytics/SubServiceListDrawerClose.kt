/*
 * Builds the analytics event logged when the services list drawer is closed. It is tagged with the
 * ANALYTICS consent type and records how the drawer was closed.
 */
package via.rider.features.subservices.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.subservices.models.SubServiceModel
import via.sdk.consentmanager.ConsentType

class SubServiceListDrawerClose(
    currentSubService: SubServiceModel?,
    trigger: Trigger
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    enum class Trigger(val analyticsValue: String) {
        CloseBtnTap("close_tap"),
        BackButtonTap("back"),
        OutsideTap("outside_tap")
    }

    override fun getName(): String = "services_list_cancel_tap"

    init {
        // The current_service_name key is left out entirely when no service is selected.
        currentSubService?.let { parameters["current_service_name"] = it.title }
        parameters["trigger"] = trigger.analyticsValue
    }
}
