package via.rider.activities.multileg

import android.content.Context
import androidx.lifecycle.Observer
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromLegacyMultiLegApi
import via.rider.eventbus.event.RouteDisplayEvent
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.infra.exception.ExceptionHandlerWrapper

suspend fun TripDetailsViewModel.loadLegsWithLegacyUiSupport(
    shouldShowLoading: Boolean,
    legacyProgressObserver: Observer<Boolean?>?,
    showImLateOption: Boolean,
    context: Context,
    proposalId: String?,
    proposalType: String?,
    rideStatus: RideStatus?,
    requestLiveEta: Boolean,
    legacyActivityObserver: Observer<
            Pair<MultilegProposalResponse, TripRouteUIModel>?
            >?,
    legacyErrorObserver: Observer<Exception?>?
) {
    if (shouldShowLoading) {
        tripDetailsState.emit(RequestState.LoadingState())
        legacyProgressObserver?.onChanged(true)
    }

    try {
        val useCase = legacyMultilegUseCase
        val progressAction =
            if (showImLateOption) LoadLegsLegacyProgressAction(this) else null
        val params = GetTripRouteDetailsFromLegacyMultiLegApi.ProposalParams(
            context, proposalId, proposalType, rideStatus, requestLiveEta, progressAction
        )
        val loadedTripPair = useCase.execute(params)
        val loadedTripData: TripRouteUIModel = loadedTripPair.first
        val proposalResponse: MultilegProposalResponse = loadedTripPair.second

        imLateState.value = imLateDataObjectMapper.mapToImLateModel(proposalResponse)
        tripDetailsState.emit(RequestState.LoadedState(loadedTripData))

        legacyActivityObserver?.onChanged(Pair(proposalResponse, loadedTripData))

        imLateState.value = imLateDataObjectMapper.mapToImLateModel(proposalResponse)

        val transitStops = proposalResponse.legs
        // The first leg with non-empty live vehicle data is chosen. If no leg has any, null is
        // passed to showLegDetails.
        val liveVehicleLeg = transitStops?.firstOrNull { !it.liveVehicleData.isNullOrEmpty() }
        showLegDetails(liveVehicleLeg)
        if (proposalResponse.legs != null) {
            ViaRiderApplication.getInstance().eventBus
                .post(RouteDisplayEvent(true, proposalResponse.legs))
        }

        // The zoom is only updated on loads that showed the loading state.
        if (shouldShowLoading) {
            updateZoomForRoute()
        }
    } catch (e: Exception) {
        val exceptionHandlerWrapper = ExceptionHandlerWrapper.getInstance()
        exceptionHandlerWrapper.logException(e)
        tripDetailsState.emit(RequestState.UiResultError(e))
        legacyErrorObserver?.onChanged(e)
    }

    // This runs after both success and failure, and also when no loading was signalled at the
    // start.
    legacyProgressObserver?.onChanged(false)
}
