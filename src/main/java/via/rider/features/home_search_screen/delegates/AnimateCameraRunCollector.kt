/*
 * A collector that discards every value, for flows collected only to run their side effects.
 */
package via.rider.features.home_search_screen.delegates

import kotlinx.coroutines.flow.FlowCollector

/**
 * Drains the camera flow of [AnimateCameraToCurrentLocationDelegate]: the camera is moved while
 * each value is computed, so the values themselves carry nothing.
 */
internal object AnimateCameraRunCollector : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = Unit
}
