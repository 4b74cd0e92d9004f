/*
 * Base class for concrete analytics events. It holds the tracker and optional consent types,
 * offers helpers that format parameter values, and sends itself through track, which log and send
 * both call. Subclasses can override track to change how sending works, as SingleRiderAnalyticsLog
 * does.
 */
package via.rider.analytics

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.mparticle.MParticle
import via.rider.features.analytics.AnalyticsComponent
import via.sdk.consentmanager.ConsentType
import via.statemachine.analytics.AbstractAnalyticsLog

@StabilityInferred(parameters = 0)
abstract class BaseAnalyticsLog : AbstractAnalyticsLog {

    private var analyticsTracker: AnalyticsTracker
    private var consentTypes: Set<ConsentType>? = null

    /**
     * The no-argument form leaves consentTypes null and uses the static tracker, so
     * AnalyticsModule must already be constructed.
     */
    constructor() {
        analyticsTracker = AnalyticsTracker.getInstance()
    }

    constructor(
        consentTypes: Set<ConsentType>?,
        analyticsTracker: AnalyticsTracker = AnalyticsComponent.fetchAnalyticsLogger()
    ) {
        this.consentTypes = consentTypes
        this.analyticsTracker = analyticsTracker
    }

    protected fun getAnalyticsTracker(): AnalyticsTracker {
        return analyticsTracker
    }

    fun getConsentTypes(): Set<ConsentType>? {
        return consentTypes
    }

    fun stringOrNull(value: String?): String {
        // Both null and empty input become the literal text "null", so the two cases look the same
        // in event parameters.
        return if (value == null || TextUtils.isEmpty(value)) "null" else value
    }

    fun Boolean.toOnOff(): String = if (this) "on" else "off"

    fun Boolean.toTrueFalse(): String = if (this) "True" else "False"

    fun Boolean.toYesNo(): String = if (this) "Yes" else "No"

    open fun track() {
        analyticsTracker.trackAnalyticsLog(this)
    }

    /**
     * The same as [track].
     */
    fun log() {
        track()
    }

    /**
     * The same as [track].
     */
    override fun send() {
        track()
    }

    /**
     * AnalyticsTracker's valueOf lookup turns this into MParticle.EventType.Other; subclasses
     * override it to report a different event type.
     */
    override fun getType(): String = MParticle.EventType.Other.toString()
}
