/*
 * Resets app state in a fixed order on each execute call: it posts a profile event, then a
 * flag-pair event on the bus, then resets the van route repository and hides the drawer.
 */
package via.rider.features.common.use_case

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.eventbus.EventBus
import via.rider.eventbus.event.FlagPairEvent
import via.rider.eventbus.event.ProfileEvent
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.van_route.VanRouteRepository

@StabilityInferred(parameters = 0)
class ResetAppStateUseCase(
    private val busProvider: EventBus,
    private val drawerRouter: DrawerRouter,
    private val vanRouteRepository: VanRouteRepository,
) {
    fun execute() {
        busProvider.post(ProfileEvent())
        busProvider.post(FlagPairEvent(false, true))
        vanRouteRepository.reset()
        drawerRouter.hideDrawer()
    }
}
