/*
 * Builds the smart selector event with the rider's coordinates and the display names of the active
 * services.
 */
package via.rider.features.subservices.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity
import via.sdk.consentmanager.ConsentType

class SubServiceSmartSelectorTriggered(
    userLocation: ViaLatLng?,
    activeSubService: List<AccountSubServiceEntity>
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    init {
        // Latitude and longitude are both omitted when the location is null.
        userLocation?.let {
            parameters["latitude"] = it.lat.toString()
            parameters["longitude"] = it.lng.toString()
        }
        // Entries without a display name are dropped and the rest joined by a bare comma, so ["A",
        // null, "B"] gives "A,B".
        parameters["active_services_displayed"] =
            activeSubService.mapNotNull { it.display_name }.joinToString(",")
    }

    override fun getName(): String = "service_smart_selector_triggered"
}
