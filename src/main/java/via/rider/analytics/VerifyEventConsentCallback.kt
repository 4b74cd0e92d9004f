/*
 * Decides, for each event, whether the tracker may pass it on to the analytics logger.
 */
package via.rider.analytics

import via.statemachine.analytics.AbstractAnalyticsLog

interface VerifyEventConsentCallback {
    fun isAllowed(event: AbstractAnalyticsLog): Boolean
}
