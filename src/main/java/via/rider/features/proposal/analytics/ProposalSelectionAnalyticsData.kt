/*
 * Immutable holder of the selection values that ProposalSelectionAnalyticsMapper computes, read
 * through plain getter methods.
 */
package via.rider.features.proposal.analytics

import via.rider.features.proposal.model.LegLabel

/**
 * What the analytics of a proposal selection report: where the proposals were asked from, how
 * many options the selected card's category and the list have, and the request they answer.
 */
class ProposalSelectionAnalyticsData(
    private val previousScreen: String,
    private val noOptionsInCategory: Int,
    private val noOptionsCategories: Int,
    private val requestId: String?,
    private val category: String?,
    private val alternativeDeparturesTitle: String?,
    private val labels: Set<LegLabel>,
) {
    /**
     * Set by ProposalSelectionAnalyticsMapper to "deeplink", "rebook" or "home".
     */
    fun getPreviousScreen(): String = previousScreen

    /**
     * Counts only the proposal cards in the selected card's section.
     */
    fun getNoOptionsInCategory(): Int = noOptionsInCategory

    fun getNoOptionsCategories(): Int = noOptionsCategories

    /**
     * Null when neither a given id nor the prescheduled validation response supplied one.
     */
    fun getRequestId(): String? = requestId

    /** The selected card's category ("external_provider" for outside providers). */
    fun getCategory(): String? = category

    fun getAlternativeDeparturesTitle(): String? = alternativeDeparturesTitle

    fun getLabels(): Set<LegLabel> = labels
}
