/*
 * Defines the analytics event "external_provider_terms_and_conditions", declared with operational
 * and analytics consent types. The init block runs after the constructor properties are set and
 * adds the provider name and agreement id every time. The prescheduled ride id is added only when
 * it is non-null.
 */
package via.rider.features.proposal.analytics

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * Event for opening an external provider's terms and conditions,
 * with prescheduled_ride_id when available.
 */
class ExternalProviderTermsAndConditionsEvent(
    private val providerName: String,
    private val prescheduledRideId: String?,
    private val agreementId: String,
) : BaseAnalyticsLog(
    setOf(ConsentType.OPERATIONAL, ConsentType.ANALYTICS)
) {

    override fun getName(): String = "external_provider_terms_and_conditions"

    override fun getType(): String = MParticle.EventType.Other.toString()

    init {
        addParameters()
    }

    private fun addParameters() {
        addParameter("external_provider", providerName)
        addParameter("agreement_id", agreementId)
        prescheduledRideId?.let { addParameter("prescheduled_ride_id", it) }
    }
}
