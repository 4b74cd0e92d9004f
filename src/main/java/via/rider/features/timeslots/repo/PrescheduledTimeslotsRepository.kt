/*
 * Declares one suspending call that fetches scheduled-ride timeslots. The city and origin are
 * required, while the destination and the timeslot method may be null. TimeslotsModule supplies
 * TimeslotsApiClient for it.
 */
package via.rider.features.timeslots.repo

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.response.PrescheduledTimeslotsResponse

/**
 * The bookable timeslots of a scheduled ride from [originLatLng] (to [destinationLatLng] when
 * known) in the given city, for one timeslot method (leave at / arrive by); throws the request's
 * error.
 */
interface PrescheduledTimeslotsRepository {
    suspend fun fetchTimeslots(
        cityId: Long,
        originLatLng: ViaLatLng,
        destinationLatLng: ViaLatLng?,
        timeslotMethod: String?,
    ): PrescheduledTimeslotsResponse
}
