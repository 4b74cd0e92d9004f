/*
 * Contract for loading timeslot methods for a city and route, either awaited directly or fired
 * off, with state flows that report completion and the latest booking types.
 */
package via.rider.features.timeslots.repo

import kotlinx.coroutines.flow.StateFlow

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.recurring.BookingTypeEnum
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse

interface TimeslotMethodsRepository {
    suspend fun fetchTimeslotMethods(
        cityId: Long,
        originLatLng: ViaLatLng,
        destinationLatLng: ViaLatLng?,
    ): PrescheduledTimeslotsMethodsResponse
    /**
     * Returns Unit, so observers learn the outcome only through the flows.
     */
    fun requestTimeslotMethods(cityId: Long, originLatLng: ViaLatLng, destinationLatLng: ViaLatLng?)
    val completedFlow: StateFlow<Boolean>
    fun markCompleted()
    fun setBookingTypes(listOf: List<BookingTypeEnum>)
    val bookingTypesFlow: StateFlow<List<BookingTypeEnum>>
}
