/*
 * Carries reset requests from ride flows to the home search: requestReset emits a request, events
 * exposes the requests, and clearFlow withdraws a request that has not yet reached a later
 * collector.
 */
package via.rider.features.home_search_screen.usecase.data_sources

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Requests to reset the home search (its fields and chosen addresses) after a ride flow ended. A
 * request is kept until it is handled or cleared, so a search screen that appears later still
 * resets.
 */
class RideResetFlowDataSource {

    private val resetRequests = MutableSharedFlow<Unit>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    fun events(): Flow<Unit> = resetRequests

    fun requestReset() {
        // The buffer of one with drop-oldest makes tryEmit always succeed, so several requests
        // made before a collector starts collapse into one.
        resetRequests.tryEmit(Unit)
    }

    /**
     * Drops a pending request, for flows that reset the search themselves.
     */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun clearFlow() {
        // Only the replay is emptied; collectors already running keep what they received.
        resetRequests.resetReplayCache()
    }
}
