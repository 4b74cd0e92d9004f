/*
 * Builds the event for the service picker bar expanding, recording the selected service title and
 * a trigger derived from the zone status.
 */
package via.rider.features.subservices.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.subservices.models.SubServiceModel
import via.rider.statemachine.payload.InZone
import via.rider.statemachine.payload.InZoneStatus
import via.sdk.consentmanager.ConsentType

class SubServicePickerBarExpanded(
    selectedSubService: SubServiceModel,
    inZoneStatus: InZoneStatus?
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    init {
        // Only an InZone status yields service_change; any other status, including null, is
        // reported as out_of_zone.
        val trigger =
            if (inZoneStatus is InZone) Trigger.SubServiceChange else Trigger.OutOfZone
        parameters["new_service_name"] = selectedSubService.title
        parameters["trigger"] = trigger.analyticsValue
    }

    enum class Trigger(val analyticsValue: String) {
        SubServiceChange("service_change"),
        FirstTimeUse("first_time_use"),
        OutOfZone("out_of_zone")
    }

    override fun getName(): String = "service_picker_bar_expanded"
}
