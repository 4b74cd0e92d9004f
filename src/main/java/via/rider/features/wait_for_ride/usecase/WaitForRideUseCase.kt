/*
 * Decides for each leg report whether to track the impression. The ride repository gives the
 * current ride, and the analytics repository remembers the last tracked ride.
 */
package via.rider.features.wait_for_ride.usecase

import via.rider.features.trip_details.model.TripRouteLegUIModel
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.wait_for_ride.analytics.WaitForRideAnalyticsLog
import via.rider.infra.logging.ViaLogger
import via.rider.repository.ABTestingRepository
import via.rider.repository.AnalyticsRepository
import via.rider.repository.RideRepository

/**
 * Tracks the wait-for-ride impression once per ride: the trip details report the itinerary every
 * time they show an accepted ride, and only the first report of a ride is tracked (the ride id is
 * remembered across launches).
 */
class WaitForRideUseCase(
    private val abTestingRepository: ABTestingRepository,
    private val rideRepository: RideRepository,
    private val analyticsRepository: AnalyticsRepository,
) {
    private val logger = ViaLogger.getLogger(WaitForRideUseCase::class.java)

    fun onLegsReceived(legs: List<TripRouteLegUIModel>) {
        // No current ride means nothing to track.
        val rideId = rideRepository.rideId.orElse(null) ?: return
        // Empty legs or an already tracked ride end here; for example, a second report for the
        // same ride id is ignored.
        if (legs.isEmpty() || analyticsRepository.lastRideIdInWFR == rideId) {
            return
        }
        // Recorded before tracking, so a repeated report is skipped even if tracking throws.
        analyticsRepository.lastRideIdInWFR = rideId
        logger.debug("Wait for ride shown for ride $rideId with ${legs.size} legs")
        WaitForRideAnalyticsLog(TripRouteUIModel(legs = legs, rideId = rideId)).track()
    }
}
