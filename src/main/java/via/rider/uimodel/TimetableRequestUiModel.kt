package via.rider.uimodel

import com.google.android.gms.maps.model.LatLng

/**
 * What a timetable request asks for: the stop ([externalId]) at [latLng], the map [center] it was
 * chosen from, departures from [timestamp] on and the walking time to the stop in seconds.
 */
data class TimetableRequestUiModel(
    val externalId: String?,
    val latLng: LatLng?,
    val center: LatLng?,
    val timestamp: Long,
    val walkingTimeToWlp: Long?,
)
