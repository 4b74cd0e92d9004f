/*
 * Collects a flow of map-move events and calls the callback once per event, whatever the event's
 * type or value.
 */
package via.rider.features.home_search_screen.delegates

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import via.rider.util.coroutines.CollectDelegate

/**
 * Passes each map move the rider makes on the home screen to [onUserMovedMap], e.g. so the zoom
 * button stops framing what it framed, while the screen is at least started.
 */
class MapInteractionZoomIdleStateDelegate(
    private val userMovedMapEvents: Flow<*>,
    private val onUserMovedMap: () -> Unit,
) : CollectDelegate {

    override val lifecycleState: Lifecycle.State
        get() = Lifecycle.State.STARTED

    override suspend fun run(scope: CoroutineScope) {
        // run() launches a child job and returns at once; collection ends when the given scope is
        // cancelled.
        scope.launch {
            userMovedMapEvents.collect { onUserMovedMap() }
        }
    }
}
