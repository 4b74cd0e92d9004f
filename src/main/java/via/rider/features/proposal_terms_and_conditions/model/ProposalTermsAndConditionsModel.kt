/*
 * Carries one outside provider's terms from the check that finds them to the drawer that shows
 * them and on to the acceptance, which sends only the provider and agreement ids. It is
 * Serializable, and every field is a String or a nullable String, so the whole object can be
 * serialized.
 */
package via.rider.features.proposal_terms_and_conditions.model

import java.io.Serializable

/**
 * An outside provider's terms the rider has to accept before booking the provider's proposal.
 *
 * @param providerId The provider's proposal option, which the acceptance is sent for.
 * @param providerName The provider as the rider knows it.
 * @param agreementId The terms' agreement.
 * @param agreementUrl Where the terms can be read; null when the provider gives no link.
 * @param prescheduledRideId The proposal's prescheduled ride, when it has one.
 * @param requestId The request the proposal answers, when known.
 */
class ProposalTermsAndConditionsModel(
    private val providerId: String,
    private val providerName: String,
    private val iconUrl: String?,
    private val agreementId: String,
    private val agreementUrl: String?,
    private val prescheduledRideId: String?,
    private val requestId: String?,
) : Serializable {

    fun getProviderId(): String = providerId

    fun getProviderName(): String = providerName

    fun getIconUrl(): String? = iconUrl

    fun getAgreementId(): String = agreementId

    fun getAgreementUrl(): String? = agreementUrl

    fun getPrescheduledRideId(): String? = prescheduledRideId

    fun getRequestId(): String? = requestId

    /**
     * Names only the provider and agreement ids, as in ProposalTermsAndConditionsModel(p1, a1);
     * the drawer screen's own toString embeds this text.
     */
    override fun toString(): String = "ProposalTermsAndConditionsModel($providerId, $agreementId)"
}
