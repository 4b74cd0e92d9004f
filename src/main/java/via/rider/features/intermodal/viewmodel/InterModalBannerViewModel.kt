/*
 * Holds the banner state and the banner height for the intermodal banner. In init, the ride state,
 * trip state and drawer screen flows are combined, each combination is mapped through
 * InterModalBannerMapper, and the result is exposed as a StateFlow. The view reports its height
 * through setBannerHeight. getBannerDimensions returns that height only while the current ride has
 * an active intermodal proposal.
 */
package via.rider.features.intermodal.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.use_case.MapHeightPublisher
import via.rider.features.intermodal.mapper.InterModalBannerMapper
import via.rider.features.intermodal.state.InterModalBannerState
import via.rider.features.intermodal.state.NoBannerState
import via.rider.features.intermodal.ui.InterModalBannerView
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.statemachine.TripStateMachine
import via.smvvm.dimensions.DimensionType
import via.smvvm.dimensions.ViewDimension

class InterModalBannerViewModel(
    private val currentRideStateRepository: RideStateReader,
    private val stateMachine: TripStateMachine,
    private val drawerRouter: DrawerRouter,
) : ViewModel() {

    /**
     * The last height accepted by setBannerHeight; it starts at 0.
     */
    private var bannerHeight: Int = 0

    private val mutableBannerStateFlow = MutableStateFlow<InterModalBannerState>(NoBannerState)

    init {
        // Collection lasts for the lifetime of the view model and ends when viewModelScope is
        // cancelled.
        viewModelScope.launch {
            // combine emits only after every source has emitted once, then runs again whenever any
            // one of them changes.
            combine(
                currentRideStateRepository.rideStateFlow,
                stateMachine.currentStateFlow,
                drawerRouter.drawerScreen
            ) { currentRideState, state, drawerScreen ->
                val banner = InterModalBannerMapper.toBannerState(
                    currentRideState = currentRideState,
                    state = state,
                    drawerScreen = drawerScreen
                )
                // A StateFlow skips a value equal to the current one, so a repeated banner state
                // does not reach collectors again.
                mutableBannerStateFlow.emit(banner)
            }.collect()
        }
    }

    /**
     * Applies the mapper's ride checks to a snapshot of the ride state but ignores the trip state
     * and drawer screen, so a height can be reported while the banner itself is hidden.
     */
    private fun isInterModalActive(): Boolean {
        val currentRideState = currentRideStateRepository.rideState
        return currentRideState.interModalData?.proposalUUID != null && (currentRideState.interModalData?.viaRideStatus == "PENDING" || currentRideState.interModalData?.viaRideStatus == "FINISHED")
    }

    fun getBannerDimensions(): List<ViewDimension> {
        // For example, an active proposal with bannerHeight 120 gives TOP 120, and an inactive one
        // gives TOP 0.
        val height = if (isInterModalActive()) {
            bannerHeight
        } else {
            0
        }
        return listOf(
            ViewDimension(InterModalBannerView::class.java, DimensionType.TOP, height, 0)
        )
    }

    fun getBannerStateFlow(): StateFlow<InterModalBannerState> {
        return mutableBannerStateFlow
    }
    
    fun setBannerHeight(height: Int) {
        // A repeated height returns early, so the publisher is not called again.
        if (bannerHeight == height) return
        // A zero height is ignored while an intermodal ride is active
        if (height == 0 && isInterModalActive()) return
        bannerHeight = height
        MapHeightPublisher.publishMapHeight(-1)
    }
}
