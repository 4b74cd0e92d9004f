/*
 * Handles a newly selected origin according to two local feature toggles. When prescheduling is
 * allowed and V3 is off, it stores the origin, sets SCHEDULED as the only booking type on both
 * repositories, and then marks timeslot methods completed. When both toggles are on, it stores a
 * new, non-zero origin and requests timeslot methods for the current city. Whenever the two
 * toggles are not both on, it marks timeslot methods completed.
 */
package via.rider.features.timeslots.usecase

import via.rider.features.city.CityManager
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.features.timeslots.repo.TimeslotMethodsRepository
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.recurring.BookingTypeEnum
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.PreschedulingTimeslotsRepository

/**
 * Updates origin and timeslot related state when a new origin is selected.
 */
class OriginChangeUseCase(
    private val cityManager: CityManager,
    private val originDestinationRepository: OriginDestinationRepository,
    private val timeslotMethodsRepository: TimeslotMethodsRepository,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    private val timeslotsRepository: PreschedulingTimeslotsRepository,
) {
    /**
     * If new origin set and not equal to old one we requestTimeslotMethods
     */
    fun onOriginSelected(originLatLng: ViaLatLng?) {
        // In this branch the origin is stored as given, including null, with no equality or zero
        // check.
        if (localFeatureToggleRepository.allowPreschedulingRides() && !localFeatureToggleRepository.isPreschedulingV3Enabled()) {
            originDestinationRepository.origin = originLatLng
            val bteList = listOf(BookingTypeEnum.SCHEDULED)
            timeslotsRepository.setBookingTypes(bteList)
            timeslotMethodsRepository.setBookingTypes(bteList)
        }

        // The else branch runs whenever prescheduling is disallowed or V3 is off. So after the
        // block above, markCompleted also runs.
        if (localFeatureToggleRepository.allowPreschedulingRides() && localFeatureToggleRepository.isPreschedulingV3Enabled()) {
            // A null origin, or one equal to the stored origin, leaves state unchanged and sends
            // no request.
            if (originLatLng != null && originDestinationRepository.origin != originLatLng) {
                val latIsZero = originLatLng.lat == 0.0
                val lngIsZero = originLatLng.lng == 0.0
                // Either coordinate at exactly 0.0 rejects the origin, e.g. (0.0, 34.8), before
                // anything is stored.
                if (latIsZero || lngIsZero) return
                originDestinationRepository.origin = originLatLng
                timeslotMethodsRepository.requestTimeslotMethods(cityManager.getCityId(), originLatLng, null)
            }
        } else {
            timeslotMethodsRepository.markCompleted()
        }
    }
}
