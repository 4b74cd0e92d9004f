/*
 * Forwards each drawer-visibility emission, cast to Boolean, to IdleViewModel.updateVisibility,
 * re-evaluating with no GPS fix and the current state's map location.
 */
package via.rider.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector<T>(private val idleViewModel: IdleViewModel) :
    FlowCollector<T> {
    suspend fun onDrawerVisibilityChanged(isVisible: Boolean) {
        idleViewModel.updateVisibility(
            null,
            idleViewModel.currentState?.statePayload?.currentMapLocation
        )
    }

    override suspend fun emit(value: T) {
        onDrawerVisibilityChanged(value as Boolean)
    }
}
