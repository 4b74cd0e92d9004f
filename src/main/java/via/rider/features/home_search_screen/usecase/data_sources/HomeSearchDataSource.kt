/*
 * Carries a signal with no payload from the map screen to code waiting to move the camera:
 * onMapPaddingSet emits it, and getMapPaddingSetEvents exposes the flow read-only.
 */
package via.rider.features.home_search_screen.usecase.data_sources

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Tells when the map's padding has been set, so camera moves that depend on the padding (such as
 * centring on the rider's location) run once the map knows the space the drawer leaves it.
 */
class HomeSearchDataSource {

    /**
     * Keeps the last event, so a collector that starts after the padding was set still learns of
     * it.
     */
    private val mapPaddingSetEvents = MutableSharedFlow<Unit>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    fun getMapPaddingSetEvents(): SharedFlow<Unit> = mapPaddingSetEvents

    /**
     * Called by the map screen each time it has set the map's padding.
     */
    fun onMapPaddingSet() {
        // With a replay buffer of one that drops the oldest value, tryEmit never fails or
        // suspends, and repeated calls still leave a single replayed event.
        mapPaddingSetEvents.tryEmit(Unit)
    }
}
