/*
 * Builds the event for choosing a service from the list, recording the old and new titles and
 * whether the new service is in the current zone.
 */
package via.rider.features.subservices.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.subservices.models.SubServiceModel
import via.sdk.consentmanager.ConsentType

class SubServiceSelectedTap(
    currentSubService: SubServiceModel?,
    newSubService: SubServiceModel,
    isNewSubServiceInZone: Boolean
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    init {
        // No old_service_name key is added when there was no prior service.
        currentSubService?.let { parameters["old_service_name"] = it.title }
        parameters["new_service_name"] = newSubService.title
        parameters["is_new_service_in_this_location"] = isNewSubServiceInZone.toTrueFalse()
    }

    override fun getName(): String = "services_list_selected_tap"
}
