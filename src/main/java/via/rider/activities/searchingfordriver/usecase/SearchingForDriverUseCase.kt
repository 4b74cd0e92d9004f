/*
 * Both execute overloads share one repository. The booking path saves the proposal's ride
 * information, and the screen path reads it back to build the UI state. The save must therefore
 * come before the screen is built, or the screen shows nothing.
 */
package via.rider.activities.searchingfordriver.usecase

import ridewithvia.RMVOnDemand.R
import via.rider.activities.searchingfordriver.SearchingForDriverDetails
import via.rider.activities.searchingfordriver.SearchingForDriverUiState
import via.rider.model.AddressEntity
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.repository.RideInfoRepository

/**
 * Builds the searching-for-driver screen from the stored information of the ride being searched
 * for; with none stored the screen shows no title and no details.
 */
class SearchingForDriverUseCase(private val rideInfoRepository: RideInfoRepository) {

    /**
     * Reads the repository on every call. With no ride information the title is an empty string
     * and every detail is null; the back button always reads the cancel string.
     */
    fun execute(proposalId: Long?): SearchingForDriverUiState {
        val rideInfo = rideInfoRepository.getRideInfo()
        return SearchingForDriverUiState(
            title = rideInfo?.header.orEmpty(),
            backButtonTextRes = R.string.cancel,
            cancelBookingDescription = rideInfo?.cancelRideButtonText,
            proposalId = proposalId,
            details = SearchingForDriverDetails(
                origin = rideInfo?.origin?.description,
                destination = rideInfo?.destination?.description,
                passengers = rideInfo?.passengers,
                dropoffEtaSeconds = rideInfo?.dropoff?.etaTime?.toLong(),
            ),
        )
    }

    /**
     * Keeps the ride information of the proposal booked from [origin] to [destination], which the
     * searching-for-driver screen then shows; without a proposal the stored information is
     * forgotten.
     */
    fun execute(origin: AddressEntity?, destination: AddressEntity?, proposalContainer: RideProposalContainer?) {
        // Null is saved when the container, its proposal or its ride information is missing.
        rideInfoRepository.saveRideInfo(proposalContainer?.proposal?.rideInfo)
    }
}
