/*
 * Remembers which once-only events have been sent, as class-and-key entries in an in-memory set
 * that lasts as long as this manager instance. Callers check isAlreadyLogged before tracking and
 * call markLogged afterwards, as SingleRiderAnalyticsLog.track does.
 */
package via.rider.analytics

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.features.analytics.AnalyticsComponent

@StabilityInferred(parameters = 0)
class SingleAnalyticsLogManager {

    companion object {
        @JvmStatic
        fun getInstance(): SingleAnalyticsLogManager = AnalyticsComponent.fetchTracker()
    }

    private val loggedEntries = mutableSetOf<SingleAnalyticsLogEntry>()

    // An empty unique key never counts as already logged.
    fun isAlreadyLogged(event: SingleRiderAnalyticsLog): Boolean {
        return event.getUniqueKey() != "" && loggedEntries.contains(SingleAnalyticsLogEntry(event.javaClass, event.getUniqueKey()))
    }

    fun markLogged(event: SingleRiderAnalyticsLog) {
        // Adding an entry that is already in the set leaves the set unchanged.
        loggedEntries.add(SingleAnalyticsLogEntry(event.javaClass, event.getUniqueKey()))
    }

}
