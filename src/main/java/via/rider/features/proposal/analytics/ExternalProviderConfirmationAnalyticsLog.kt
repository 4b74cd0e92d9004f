/*
 * Analytics log, typed Other and needing operational and analytics consent, for a confirmed ride
 * with an external provider. The provider name is always added, and the prescheduled ride id is
 * added only when it is not null.
 */
package via.rider.features.proposal.analytics

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class ExternalProviderConfirmationAnalyticsLog(
    private val providerName: String,
    private val prescheduledRideId: String?
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL, ConsentType.ANALYTICS)) {

    override fun getType(): String =
        MParticle.EventType.Other.toString()
    override fun getName(): String =
        "external_provider_ride_confirmation"

    init {
        addParameters()
    }

    private fun addParameters() {
        addParameter("external_provider", providerName)
        prescheduledRideId?.let { addParameter("prescheduled_ride_id", it) }
    }

}
