/*
 * Analytics log, typed Other and needing operational and analytics consent, for a tap on a
 * proposal. The constructor adds the request UUID under the key uuid, and adds the proposal UUID,
 * proposal id and section each only when it is not null.
 */
package via.rider.features.proposal.analytics

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class ProposalClickAnalyticsLog(
    private val proposalUUID: String?,
    private val proposalId: String?,
    private val proposalPosition: Int,
    private val proposalSection: String?,
    private val proposalPositionInSection: Int,
    private val requestUUID: String?
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL, ConsentType.ANALYTICS)) {

    override fun getType(): String =
        MParticle.EventType.Other.toString()
    override fun getName(): String =
        "proposal_click"

    init {
        addParameters()
    }

    private fun addParameters() {
        requestUUID?.let { addParameter("uuid", it) }
        proposalUUID?.let { addParameter("proposal_uuid", it) }
        proposalId?.let { addParameter("proposal_id", it) }
        // Both positions are always sent, as decimal strings; for example, overall position 4 and
        // in-section position 0 become "4" and "0".
        addParameter("proposal_position", proposalPosition.toString())
        proposalSection?.let { addParameter("proposal_section", it) }
        addParameter("proposal_position_in_section", proposalPositionInSection.toString())
    }

}
