/*
 * Extension functions that connect LegacyMapViewModel to the live ride state, POI types and
 * heart-beat proposal updates. Most of them launch coroutines in viewModelScope, so their
 * collectors stop when the view model is cleared. Ride state is read from the live activity
 * manager through getRideStateRepository. It is read either as a flow (observeRideState,
 * awaitRideStatusNot, the walking-route listener) or as a snapshot (computeRideBounds, the
 * walking-route check). Proposal ids reach heartBeatManager through sendHeartBeat.
 */
package via.rider.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import via.rider.AppContainer
import via.rider.eventbus.event.ShowWalkingRouteEvent
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.poi.GetPoiTypesUseCase
import via.rider.features.poi.di.PoiDiModule
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus
import via.rider.infra.frontend.error.APIError
import via.rider.statemachine.payload.LegacyPayload
import via.statemachine.State

/**
 * Each call asks AppContainer for the manager again; no reference is kept here.
 */
fun getRideStateRepository(): RideStateReader {
    return createRideStateRepository()
}

internal fun LegacyMapViewModel.awaitRideStatusNot(
    rideStatus: RideStatus,
    onRideStatusChanged: Runnable
) {
    // If no differing state ever arrives, the coroutine stays suspended until viewModelScope is
    // cancelled.
    viewModelScope.launch {
        // Runs the callback once, on the first state whose status differs from the given one
        getRideStateRepository().rideStateFlow
            .filter { rideState: CurrentRideState -> rideState.detailsRideStatus != rideStatus }
            .take(1)
            .collect { onRideStatusChanged.run() }
    }
}

/**
 * Fire and forget: the use case's result is not read here.
 */
internal fun LegacyMapViewModel.fetchPoiTypes() {
    LegacyMapViewModel.logger.debug("fetchPoiTypes")
    viewModelScope.launch {
        getPoiTypesUseCase().execute(true)
    }
}

private fun createRideStateRepository(): RideStateReader {
    return AppContainer.getInstance().getLiveActivityManager()
}

fun getPoiTypesUseCase(): GetPoiTypesUseCase {
    return getPoiDiComponent().provideGetPoiTypesUseCase()
}

/**
 * Frames either van and pickup, or van and drop-off, or only the current location. For example, an
 * accepted ride with a known van and pickup gives bounds spanning those two points.
 */
internal fun LegacyMapViewModel.computeRideBounds(
    currentRideStateRepository: RideStateReader,
    state: State<LegacyPayload>
): LatLngBounds {
    val isRideBoarded = currentRideStateRepository.isAnyStatus(RideStatus.BOARDED)
    val isRideAccepted = currentRideStateRepository.isAnyStatus(RideStatus.ACCEPTED)
    var vanLatLng: ViaLatLng? = null
    var pickupLatLng: ViaLatLng? = null
    var dropoffLatLng: ViaLatLng? = null

    // A boarded ride takes its points from the repository snapshot; otherwise they come from the
    // heartbeat response in the state payload, and any missing link in the chain leaves the point
    // null.
    if (isRideBoarded) {
        vanLatLng =
            currentRideStateRepository.rideState.vanInfo?.getCurrentLocation()?.latlng
        pickupLatLng = currentRideStateRepository.rideState.pickupLocation?.latlng
        dropoffLatLng = currentRideStateRepository.rideState.dropoffLocation?.latlng
    } else {
        val heartBeatResponse = state.payload.heartBeatResponse
        vanLatLng =
            heartBeatResponse.currentRideDetails?.rideInfo?.vanInfo?.currentLocation?.latlng
        pickupLatLng = heartBeatResponse.currentRideDetails?.rideInfo?.pickup?.location?.latlng
        dropoffLatLng = heartBeatResponse.currentRideDetails?.rideInfo?.dropoff?.location?.latlng
    }

    // Falls back to the current location when the ride's points are not known
    val locationsToInclude: List<ViaLatLng> = when {
        // ACCEPTED is tested first, so if both statuses are reported the pickup is framed rather
        // than the drop-off.
        isRideAccepted && vanLatLng != null && pickupLatLng != null -> listOf(
            vanLatLng,
            pickupLatLng
        )

        isRideBoarded && vanLatLng != null && dropoffLatLng != null -> listOf(
            vanLatLng,
            dropoffLatLng
        )

        else -> listOf(getCurrentLatLng())
    }

    // The list always holds one or two points, so build() has input; a single point gives bounds
    // of zero size.
    val boundsBuilder = LatLngBounds.builder()
    for (latLng in locationsToInclude) {
        boundsBuilder.include(latLng.googleStyleLatLng)
    }
    return boundsBuilder.build()
}

fun getPoiDiComponent(): PoiDiModule {
    return PoiDiModule.getInstance()
}

/**
 * For ids 5, null, 5, 7, mapNotNull leaves 5, 5, 7 and distinctUntilChanged leaves 5, 7, so two
 * heart beats are sent.
 */
internal fun LegacyMapViewModel.invalidateHeartBeatOnProposalIdChange(proposalIdFlow: StateFlow<Long?>) {
    viewModelScope.launch {
        proposalIdFlow
            .mapNotNull { it }
            .distinctUntilChanged()
            .collect { proposalId -> sendHeartBeat(proposalId) }
    }
}

/**
 * The emitted route itself is ignored; each emission only triggers a fresh snapshot check of the
 * ride state.
 */
internal fun LegacyMapViewModel.listenToVanRouteFlowForShowWalkingPath() {
    viewModelScope.launch {
        vanRouteRepository.getVanRouteFlow().collect{
            val rideState = getRideStateRepository().rideState.takeIf {
                it.detailsRideStatus == RideStatus.ACCEPTED && it.interModalData == null
            }
            if(rideState != null){
                onShowWalkingRoute(ShowWalkingRouteEvent())
            }
        }
    }
}

/**
 * Two independent collectors, so ride states and API errors arrive with no ordering between them.
 */
internal fun LegacyMapViewModel.observeRideState(
    currentRideState: (CurrentRideState) -> Unit,
    onFailure: (APIError?) -> Unit
) {
    viewModelScope.launch {
        getRideStateRepository()
            .rideStateFlow
            .collect(currentRideState)
    }

    viewModelScope.launch {
        heartBeatManager.apiErrors
            .collect(onFailure)
    }
}

internal fun LegacyMapViewModel.openDrawerScreen() {
    drawerNavigator.navigateTo(DrawerScreen.Hidden())
}

/**
 * Each call launches its own coroutine, and the caller does not wait for updateProposal to finish.
 */
internal fun LegacyMapViewModel.sendHeartBeat(proposalId: Long?) {
    viewModelScope.launch {
        heartBeatManager.updateProposal(proposalId)
    }
}
