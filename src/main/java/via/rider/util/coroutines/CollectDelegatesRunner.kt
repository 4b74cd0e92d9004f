/*
 * Launches one coroutine per delegate in the given scope, and each calls repeatOnLifecycle with
 * that delegate's state.
 */
package via.rider.util.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs a screen's collect delegates, each while the screen is in the delegate's lifecycle state.
 */
class CollectDelegatesRunner(
    private val lifecycleOwner: LifecycleOwner,
    private val scope: CoroutineScope,
    private val delegates: List<CollectDelegate>,
) {
    /**
     * Guards start so the delegates are never launched twice.
     */
    private var started = false

    /**
     * Starts every delegate; a second call does nothing. The delegates stop with the scope.
     */
    fun start() {
        if (started) return
        started = true
        delegates.forEach { delegate ->
            scope.launch {
                // repeatOnLifecycle runs the block anew each time the state is reached and cancels
                // it on leaving, and returns once the lifecycle is destroyed.
                lifecycleOwner.repeatOnLifecycle(delegate.lifecycleState) {
                    delegate.run(this)
                }
            }
        }
    }
}
