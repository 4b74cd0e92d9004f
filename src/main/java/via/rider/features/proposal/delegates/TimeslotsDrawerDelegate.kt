/*
 * Forwards every non-null screen from the timeslots event flow to the drawer router.
 */
package via.rider.features.proposal.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.util.coroutines.CollectDelegate

/**
 * Shows each timeslot drawer screen the scheduling view models ask for.
 */
class TimeslotsDrawerDelegate(
    private val timeslotsDrawerEvents: Flow<DrawerScreen?>,
    private val drawerRouter: DrawerRouter,
) : CollectDelegate {

    override val lifecycleState: Lifecycle.State = Lifecycle.State.STARTED

    override suspend fun run(scope: CoroutineScope) {
        // A null emission is dropped, so it never clears or replaces the drawer; collecting
        // suspends until the flow completes or the running coroutine is cancelled.
        timeslotsDrawerEvents.filterNotNull().collect { screen -> drawerRouter.showDrawerScreen(screen) }
    }
}
