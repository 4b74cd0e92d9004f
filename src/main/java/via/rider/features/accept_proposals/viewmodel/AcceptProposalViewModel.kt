/*
 * Books the selected prescheduled or recurring ride proposal and publishes the outcome through two
 * StateFlows that the UI observes. bookProposal gathers the credentials, client info and city id
 * and hands them with the proposal to ProposalsRepository, which calls back into onBookingSuccess,
 * onBookingError or OnBookingStarted. A success stores a PrescheduleBookingSuccessModel and, only
 * when the ride is not pending assignment, sends a confirmation analytics event. Neither flow is
 * cleared here, so an earlier result stays visible until it is overwritten, and assigning a value
 * equal to the current one emits nothing.
 */
package via.rider.features.accept_proposals.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import via.rider.analytics.logs.preschedule.PrescheduleRideConfirmationEvent
import via.rider.analytics.logs.preschedule.PrescheduleRideConfirmationOrigin
import via.rider.features.accept_proposals.models.AcceptProposalModel
import via.rider.features.city.CityManager
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.features.proposal.analytics.ExternalProviderConfirmationAnalyticsLog
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.response.PrescheduledRecurringRideResponse
import via.rider.infra.frontend.error.APIError
import via.rider.repository.CredentialsRepository
import via.rider.repository.OnBookingStarted
import via.rider.repository.ProposalsRepository
import via.rider.repository.RideProposalRepository
import via.rider.util.ClientInfoProvider

class AcceptProposalViewModel(
    val rideProposalRepository: RideProposalRepository,
    private val proposalsRepository: ProposalsRepository,
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider,
    val proposalOptionUseCase: GetProposalOptionUseCase,
) : ViewModel() {

    private val _bookingSuccess = MutableStateFlow<PrescheduleBookingSuccessModel?>(null)
    val bookingSuccess: StateFlow<PrescheduleBookingSuccessModel?> = _bookingSuccess

    private val _bookingError = MutableStateFlow<Throwable?>(null)
    val bookingError: StateFlow<Throwable?> = _bookingError

    private val cancelError = MutableStateFlow<Throwable?>(null)

    /**
     * Third-party proposals are logged with a provider name fetched asynchronously; every other
     * proposal type is logged at once with the raw response.
     */
    private fun reportAcceptProposalAnalytics(proposal: RideProposal, resp: PrescheduledRecurringRideResponse) {
        val proposalType = proposal.proposalType
        // Third-party proposals are reported with the external provider's name
        if (proposalType == "third_party") {
            // Read here so the coroutine below uses the id from this response.
            val proposalOptionsId = resp.proposalOptionsId
            viewModelScope.launch {
                // Finish the lookup even if the scope gets cancelled
                val externalProvider = withContext(NonCancellable) {
                    proposalOptionUseCase.getProposalOption(proposalOptionsId)
                }
                // No event is sent when the lookup returns null or the provider has no name.
                externalProvider?.name?.let {
                    ExternalProviderConfirmationAnalyticsLog(
                        providerName = it,
                        prescheduledRideId = proposal.prescheduledRideId?.toString()
                    ).track()
                }
            }
        } else {
            PrescheduleRideConfirmationEvent(
                PrescheduleRideConfirmationOrigin.BOOK_RIDE,
                resp
            ).track()
        }
    }

    /**
     * The success model is published before analytics runs, so observers see it even if tracking
     * fails.
     */
    private fun onBookingSuccess(acpModel: AcceptProposalModel, resp: PrescheduledRecurringRideResponse) {
        _bookingSuccess.value = PrescheduleBookingSuccessModel(
            acceptProposalModel = acpModel,
            response = resp,
            pendingForAssignment = resp.isPendingForAssignment
        )

        // A ride still pending assignment, for example, produces a success model but no
        // confirmation event.
        if (resp.isPendingForAssignment.not()) {
            val selectedRide = acpModel.selectedProposal.proposal
            reportAcceptProposalAnalytics(selectedRide, resp)
        }

    }

    /**
     * A null error sets the flow back to null, which observers cannot tell apart from "no error
     * yet".
     */
    private fun onBookingError(error: APIError?) {
        _bookingError.value = error
    }

    /**
     * Missing credentials are passed as null rather than stopping the booking here.
     */
    fun bookProposal(acceptProposalModel: AcceptProposalModel) {
        proposalsRepository.bookPreScheduledRecurringSeriesRide(
            credentialsRepository.credentials.orElse(null) as WhoAmI?,
            clientUtil.createClientInfo(),
            cityManager.getCityId(),
            acceptProposalModel.selectedProposal.proposal,
            acceptProposalModel.nonceDetails,
            acceptProposalModel.origin,
            acceptProposalModel.destination,
            { response -> onBookingSuccess(acceptProposalModel, response) },
            { error -> onBookingError(error) },
            object : OnBookingStarted {
                // Records whether the repository treats this booking as an ASAP ride.
                override fun onBookingStarted(isASAPRide: Boolean) {
                    rideProposalRepository.setIsASAPRide(isASAPRide)
                }
            }
        )
    }
}
