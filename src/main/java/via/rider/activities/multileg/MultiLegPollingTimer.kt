/*
 * All scheduling goes through one main-looper handler and the single runnable kept in tick.
 */
package via.rider.activities.multileg

import android.os.Handler
import android.os.Looper

/**
 * Runs a refresh of the trip legs on the main thread at once and then every [intervalMs] until
 * stopped; starting again replaces the previous refresh.
 */
class MultiLegPollingTimer(private val intervalMs: Long = DEFAULT_INTERVAL_MS) {

    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun start(refresh: () -> Unit) {
        // Stopping first ensures that at most one refresh loop runs.
        stop()
        val runnable = object : Runnable {
            override fun run() {
                refresh()
                // The next run is posted only after refresh returns, so each interval counts from
                // the end of a refresh; stop removes the pending post.
                handler.postDelayed(this, intervalMs)
            }
        }
        tick = runnable
        handler.post(runnable)
    }

    fun stop() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }

    companion object {
        private const val DEFAULT_INTERVAL_MS = 30_000L
    }
}
