/*
 * Hands out the analytics tracker and the single log manager from the Hilt graph, so code outside
 * injection, including Java callers through the static companion methods, can reach them, with the
 * application as the default context.
 */
package via.rider.features.analytics

import android.content.Context
import dagger.hilt.EntryPoints
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.SingleAnalyticsLogManager

interface AnalyticsComponent {

    fun getTracker(): SingleAnalyticsLogManager
    fun getAnalyticsLogger(): AnalyticsTracker

    companion object {

        @JvmStatic
        fun fetchAnalyticsLogger(context: Context = ViaRiderApplication.getInstance()): AnalyticsTracker {
            return EntryPoints.get(context, AnalyticsComponent::class.java).getAnalyticsLogger()
        }

        @JvmStatic
        fun fetchTracker(context: Context = ViaRiderApplication.getInstance()): SingleAnalyticsLogManager {
            return EntryPoints.get(context, AnalyticsComponent::class.java).getTracker()
        }
    }
}
