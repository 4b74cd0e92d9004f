/*
 * Defines the analytics event "external_provider_agree_and_book", declared with operational and
 * analytics consent types. Its parameters are added once in the init block: the provider name
 * every time, and the prescheduled ride id only when it is non-null.
 */
package via.rider.features.proposal.analytics

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * Event for agreeing to book with an external provider,
 * with prescheduled_ride_id when available.
 */
class ExternalProviderAgreeAndBookEvent(
    private val providerName: String,
    private val prescheduledRideId: String?,
) : BaseAnalyticsLog(
    setOf(ConsentType.OPERATIONAL, ConsentType.ANALYTICS)
) {

    override fun getName(): String = "external_provider_agree_and_book"

    override fun getType(): String = MParticle.EventType.Other.toString()

    init {
        addParameters()
    }

    private fun addParameters() {
        addParameter("external_provider", providerName)
        prescheduledRideId?.let { addParameter("prescheduled_ride_id", it) }
    }
}
