/*
 * Builds the services list impression event from a drawer state. It records the titles of in-zone
 * and out-of-zone services and a trigger for why the list was shown.
 */
package via.rider.features.subservices.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.subservices.SubServicesDrawerState
import via.sdk.consentmanager.ConsentType

class SubServiceListImpression(
    subServicesDrawerState: SubServicesDrawerState,
    isDrawerCancelable: Boolean
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    init {
        val inZoneServices =
            subServicesDrawerState.inZoneSubServices.map { serviceProviderModel -> serviceProviderModel.title }
        val outOfZoneServices =
            subServicesDrawerState.outOfZoneSubServices.map { serviceProviderModel -> serviceProviderModel.title }
        // Cancelable drawers report picker_click; non-cancelable ones report first_time_use.
        val trigger = if (isDrawerCancelable) "picker_click" else "first_time_use"
        // Titles are joined with the default ", " separator, so ["A", "B"] becomes "A, B", and an
        // empty list gives an empty string.
        parameters["other_services_displayed"] = outOfZoneServices.joinToString()
        parameters["in_location_services"] = inZoneServices.joinToString()
        parameters["trigger"] = trigger
    }

    override fun getName(): String = "services_list_impression"
}
