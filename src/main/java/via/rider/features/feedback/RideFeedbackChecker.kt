/*
 * Decides whether a finished ride still needs rider feedback and builds the parcel describing that
 * ride. The ride details come from the RideStateReader, the last rated ride id from
 * LastFeedbackRepository, and the sent marker from the SQL store. isFeedbackPending builds a
 * parcel itself, so both checks read the same current state.
 */
package via.rider.features.feedback

import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.trip_details.model.hasFinishedViaAfterWalk
import via.rider.frontend.entity.ride.RideStatus
import via.rider.model.RideFeedbackParcel
import via.rider.repository.LastFeedbackRepository
import via.rider.repository.RideFeedbackSQLRepository

class RideFeedbackChecker(
    private val rideFeedbackSQLRepository: RideFeedbackSQLRepository,
    private val lastFeedbackRepository: LastFeedbackRepository,
    private val currentRideStateRepository: RideStateReader
) {

    /**
     * Reads the ride state once and returns null when feedbackRide is null; otherwise feedbackRide
     * becomes rideId, and driver or van ids are null when that info is absent.
     */
    fun buildRideFeedbackParcel(): RideFeedbackParcel? =
        currentRideStateRepository.rideState.let { rideState ->
            rideState.feedbackRide?.let {
                RideFeedbackParcel(
                    rideId = it,
                    driverId = rideState.driverInfo?.driverId,
                    vanId = rideState.vanInfo?.vanId,
                    endRideFeedbackMessage = rideState.endRideFeedbackMessage,
                    supplierName = rideState.rideSupplier,
                    proposalId=rideState.proposalId
                )
            }
        }

    /**
     * The argument only decides whether to look further; the id compared comes from the reader's
     * current state, so if the two states differ the reader wins.
     */
    fun isFeedbackPending(currentRideState: CurrentRideState): Boolean {
        if (currentRideState.feedbackRide != null) {
            val feedbackData = buildRideFeedbackParcel()
            // Pending means the ride is neither the last stored feedback ride nor marked sent;
            // should the reader hold no feedback ride, null is what gets compared and passed on.
            return (lastFeedbackRepository.getLastRideId() != feedbackData?.rideId) &&
                    !rideFeedbackSQLRepository.isFeedbackSent(feedbackData?.rideId)
        }
        return false
    }

    /**
     * True for a FINISHED ride, or when the legs report a finished ride after walking, with the
     * flag set when intermodal data is present.
     */
    fun isFeedbackAvailable(tripRouteUIModel: TripRouteUIModel) =
        tripRouteUIModel.rideStatus == RideStatus.FINISHED ||
                tripRouteUIModel.legs.hasFinishedViaAfterWalk(
                    currentRideStateRepository.rideState.interModalData != null
                )
}
