/*
 * Contract for screen logic that is given a coroutine scope to collect in, tied to one lifecycle
 * state.
 */
package via.rider.util.coroutines

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * A piece of screen logic that collects flows while the screen is at least in [lifecycleState];
 * [CollectDelegatesRunner] starts it each time the screen reaches that state and cancels the
 * collection when the screen falls below it.
 */
interface CollectDelegate {

    /**
     * The lowest state at which run is active; STARTED, for example, runs it from onStart until
     * onStop.
     */
    val lifecycleState: Lifecycle.State

    /**
     * Starts the collections in [scope], which is cancelled when the screen leaves
     * [lifecycleState].
     */
    suspend fun run(scope: CoroutineScope)
}
