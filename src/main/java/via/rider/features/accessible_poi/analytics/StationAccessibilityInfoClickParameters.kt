package via.rider.features.accessible_poi.analytics

import via.rider.frontend.entity.location.poi.StationAccessibilityStatus

/**
 * The parameters of [StationAccessibilityInfoClick]; a missing value is sent as "null".
 */
fun StationAccessibilityInfoClickParameters(
    stationName: String?,
    stationLat: Double?,
    stationLng: Double?,
    apiUrl: String?,
    isOrigin: Boolean?,
    accessibilityStatus: StationAccessibilityStatus?,
): Map<String, String> = mapOf(
    "station_name" to (stationName ?: "null"),
    "station_lat" to stationLat.toString(),
    "station_lng" to stationLng.toString(),
    "api_url" to (apiUrl ?: "null"),
    "is_origin" to isOrigin.toString(),
    "accessibility_status" to (accessibilityStatus?.name ?: "null"),
)
