/*
 * Builds the analytics event sent when a rider taps station accessibility info, and sends it only
 * with operational consent. The constructor copies the station fields into the event's parameters
 * through StationAccessibilityInfoClickParameters, and getName gives the event key.
 */
package via.rider.features.accessible_poi.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.location.poi.StationAccessibilityStatus
import via.sdk.consentmanager.ConsentType

class StationAccessibilityInfoClick(
    stationName: String?,
    stationLat: Double?,
    stationLng: Double?,
    apiUrl: String?,
    isOrigin: Boolean?,
    accessibilityStatus: StationAccessibilityStatus?,
): BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {
    init {
        parameters.putAll(
            StationAccessibilityInfoClickParameters(
                stationName,
                stationLat,
                stationLng,
                apiUrl,
                isOrigin,
                accessibilityStatus,
            )
        )
    }

    override fun getName() = "station_accessibility_info_click"
}
