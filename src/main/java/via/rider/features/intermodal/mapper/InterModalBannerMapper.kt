/*
 * Decides whether the intermodal proposal banner is shown, using the current ride's intermodal
 * data, the trip state and the open drawer screen. A single stateless call turns these three
 * inputs into either a ProposalBannerState or NoBannerState.
 */
package via.rider.features.intermodal.mapper

import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.features.intermodal.state.InterModalBannerState
import via.rider.features.intermodal.state.NoBannerState
import via.rider.features.intermodal.state.ProposalBannerState
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.statemachine.State

object InterModalBannerMapper {

    fun toBannerState(
        currentRideState: CurrentRideState,
        state: State<*>,
        drawerScreen: DrawerScreen,
    ): InterModalBannerState {
        val proposalUUID = currentRideState.interModalData?.proposalUUID
        // If interModalData is null, both status flags are false and the proposal UUID is null, so
        // the result is NoBannerState.
        val isPending = currentRideState.interModalData?.viaRideStatus == "PENDING"
        val isFinished = currentRideState.interModalData?.viaRideStatus == "FINISHED"
        // This compares exact classes, so a subclass of either state does not count as a match.
        val isDestinationOrOrigin = (state.javaClass == SetDestinationState::class.java || state.javaClass == SetOriginState::class.java)
        val isHomeSearch = drawerScreen is HomeSearchDrawerScreen

        // All four conditions must hold. For example, status "FINISHED" with SetOriginState on the
        // home search drawer gives a banner with isPending false.
        return if (proposalUUID != null && (isPending || isFinished) && isDestinationOrOrigin && isHomeSearch) {
            ProposalBannerState(
                title = currentRideState.interModalData?.title.orEmpty(),
                proposalUUID = proposalUUID,
                isPending = isPending,
            )
        } else {
            NoBannerState
        }
    }
}
