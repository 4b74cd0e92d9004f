/*
 * Sends each analytics log to AnalyticsLogger only if the consent callback allows it, and drops
 * rejected events without notice. A single tracker is kept in a static lateinit field, which
 * AnalyticsModule sets during its init. Every getInstance overload throws
 * UninitializedPropertyAccessException if it is called before then.
 */
package via.rider.analytics

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.mparticle.MParticle
import via.rider.infra.analytics.AnalyticsLogger
import via.statemachine.analytics.AbstractAnalyticsLog
import via.statemachine.interfaces.IAnalyticsTracker

@StabilityInferred(parameters = 0)
class AnalyticsTracker(private val verifyEventConsentCallback: VerifyEventConsentCallback) : IAnalyticsTracker {

    companion object {

        @JvmStatic
        fun fromContext(context: Context): AnalyticsTracker {
            return getInstance()
        }

        /**
         * The same tracker as [getInstance]; the context is not needed to find it.
         */
        @JvmStatic
        fun getInstance(context: Context): AnalyticsTracker {
            return getInstance()
        }

        private lateinit var instance: AnalyticsTracker

        fun getInstance(): AnalyticsTracker {
            return instance
        }

        fun setInstance(analyticsTracker: AnalyticsTracker) {
            instance = analyticsTracker
        }
    }

    private fun logEvent(analyticsLog: AbstractAnalyticsLog) {
        // The type string must match an MParticle.EventType constant name, or valueOf throws. This
        // happens before the consent check, so it throws even for events that consent would
        // reject. A null type gives a null event type.
        val eventType = analyticsLog.getType()?.let { MParticle.EventType.valueOf(it) }
        if (verifyEventConsentCallback.isAllowed(analyticsLog)) {
            AnalyticsLogger.logCustomEvent(analyticsLog.getName(), eventType, analyticsLog.getParameters())
        }
    }

    override fun trackAnalyticsLog(analyticsLog: AbstractAnalyticsLog) {
        logEvent(analyticsLog)
    }
}
