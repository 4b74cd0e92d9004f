/*
 * Analytics log of tapping a proposal card. It records the ids, the screen the proposals came
 * from, and how many options and categories were offered.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * The rider tapped a proposal card.
 */
class ProposalSelectedAnalyticsLog(
    proposalId: String?,
    optionId: String?,
    previousScreen: String,
    noOptionsInCategory: Int,
    noOptionsCategories: Int,
    requestId: String?,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String = "proposal_selected"

    init {
        addParameter("proposal_id", stringOrNull(proposalId))
        addParameter("option_id", stringOrNull(optionId))
        addParameter("previous_screen", previousScreen)
        // The counts are sent as decimal text, so 3 becomes "3"; the nullable ids go through
        // stringOrNull instead.
        addParameter("no_options_in_category", noOptionsInCategory.toString())
        addParameter("no_options_categories", noOptionsCategories.toString())
        addParameter("request_id", stringOrNull(requestId))
    }
}
