/*
 * Binds a fixed list of delegates to one lifecycle owner and unbinds them, with a started flag
 * keeping the calls paired.
 */
package via.rider.common

import androidx.lifecycle.LifecycleOwner

/**
 * Attaches a screen's LiveData delegates to the screen and detaches them again, e.g. from onStart
 * and onStop.
 */
class ObserverDelegatesRunner(
    private val owner: LifecycleOwner,
    private val delegates: List<LiveDataObserverBinding>,
) {
    /**
     * Guards both directions: a stop before any start, or a repeated stop, unbinds nothing.
     */
    private var started = false

    /**
     * Binds every delegate; a second start without a stop in between does nothing.
     */
    fun start() {
        if (started) return
        started = true
        delegates.forEach { it.bind(owner) }
    }

    /**
     * Unbinds every delegate bound by start.
     */
    fun stop() {
        if (!started) return
        started = false
        delegates.forEach { it.unbind() }
    }
}
