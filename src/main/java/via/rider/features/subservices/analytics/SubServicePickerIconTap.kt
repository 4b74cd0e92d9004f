/*
 * Builds the picker icon tap event with the selected service title and a state value chosen from
 * the expanded flag.
 */
package via.rider.features.subservices.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.subservices.models.SubServiceModel
import via.sdk.consentmanager.ConsentType

class SubServicePickerIconTap(
    selectedSubService: SubServiceModel,
    isCurrentlyExpanded: Boolean
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    init {
        // True maps to "expand" and false to "collapse".
        parameters["state"] = if (isCurrentlyExpanded) "expand" else "collapse"
        parameters["current_service_name"] = selectedSubService.title
    }

    override fun getName(): String = "service_picker_icon_tap"
}
