/*
 * Gives code outside injection the RiderAnalytics instance from the Hilt graph, using the
 * application as the default context.
 */
package via.rider.features.analytics

import android.content.Context
import dagger.hilt.EntryPoints
import via.rider.ViaRiderApplication

interface RiderAnalyticsComponent {

    fun getRiderAnalytics(): RiderAnalytics

    companion object {
        fun fetchComponent(context: Context = ViaRiderApplication.getInstance()): RiderAnalyticsComponent {
            return EntryPoints.get(context, RiderAnalyticsComponent::class.java)
        }
    }

}
