/*
 * Turns a chosen proposal and the current proposal state into AnalyticsProposalData, then turns
 * that data into a ProposalImpressionEvent. Call buildAnalyticsData first. A prescheduled
 * proposals list state yields full data: list position, section label, position in section, a
 * converted container and a currency. Any other non-null state yields placeholder data with empty
 * strings and zero positions. A null state or a failed lookup yields null. buildImpressionEvent
 * then combines the data with an A/B string variable to build the event.
 */
package via.rider.features.proposal.analytics

import android.text.TextUtils
import java.util.Currency
import java.util.Locale
import via.rider.features.proposal.model.LegLabel
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.model.ProposalSection
import via.rider.features.proposal.model.SectionProposalMap
import via.rider.features.proposal.model.SectionType
import via.rider.frontend.entity.ride.ProposalType
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.repository.entrypoints.di.ABTestingRepositoryEntrypoint
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState

object ProposalAnalyticsFactory {

    /**
     * Mutates the passed proposal in place, so the caller's object also keeps "scheduled_rides"
     * afterwards. The container has a fixed IMMEDIATE type, falls back to the VIA supplier when
     * none is set, and turns empty call-to-action text into null.
     */
    private fun toRideProposalContainer(proposal: RideProposal): RideProposalContainer {
        // Proposals without a type are reported as scheduled rides
        proposal.proposalType =
            if (!TextUtils.isEmpty(proposal.proposalType)) proposal.proposalType else "scheduled_rides"
        return RideProposalContainer(
            ProposalType.IMMEDIATE,
            proposal,
            proposal.rideSupplier ?: RideSupplier.VIA,
            null,
            false,
            null,
            null,
            false,
            proposal.rideCategoryLabel,
            null,
            proposal.doEtaInfo,
            false,
            proposal.isShowPublicTransportWfr,
            if (!TextUtils.isEmpty(proposal.callToActionButtonText)) proposal.callToActionButtonText else null,
            proposal.canShowRoute()
        )
    }

    /**
     * The `!!` relies on the caller having skipped sections without a title. Third-party sections
     * get a fixed label instead of their title.
     */
    private fun sectionLabel(section: ProposalSection): String =
        if (section.type == SectionType.ThirdParty) "external_provider" else section.title!!

    fun buildAnalyticsData(
        proposalId: ProposalId,
        alternativeDeparturesTitle: String?,
        sectionsProposals: SectionProposalMap,
        state: ProposalState<*>?,
        labels: Set<LegLabel>?,
        proposalRequestId: String?
    ): AnalyticsProposalData? {
        // A null state produces no data, so no impression event can be built from it.
        if (state == null) return null

        val analyticsData = when (state) {
            is PrescheduleProposalsListState -> {
                // If the payload has any other type, this cast throws ClassCastException.
                val payload = state.payload as PrescheduleStatePayload
                val validateRideResponse = payload.validatePrescheduledRideResponse
                    ?: return null

                // The proposal is matched by UUID here, while the list position below is matched
                // by numeric id. Either lookup can succeed while the other fails.
                val proposal = validateRideResponse.proposals?.find { it.proposalUUID == proposalId.uuid }
                val uuid = validateRideResponse.uuid
                // This is always the US currency code ("USD"), whatever the ride is.
                val currencyCode = Currency.getInstance(Locale.US).currencyCode

                // Only a null proposals list returns null here. If the id is missing from a
                // non-null list, indexOfFirst gives -1 and that value is reported.
                val proposalPosition = validateRideResponse.proposals
                    ?.indexOfFirst { it.proposalId == proposalId.id }
                    ?: return null

                // The container is null when no proposal matched the UUID.
                val container = proposal?.let { toRideProposalContainer(it) }
                // Takes the first section, in map iteration order, that contains the proposal and
                // has a title. If no section qualifies, no analytics data is built.
                val (proposalSection, proposalPositionInSection) = sectionsProposals
                    .map { (section, proposals) ->
                        val position = proposals.indexOfFirst {
                            // A proposal whose proposalId is null never matches.
                            it.proposalId?.id == proposalId.id
                        }
                        // A ThirdParty section without a title is also skipped, even though its
                        // label is fixed. Example: sections A (no title, proposal at index 2) and
                        // B (title "Fast", proposal at index 0) yield ("Fast", 0).
                        if (position < 0 || section.title == null) null
                        else sectionLabel(section) to position
                    }
                    .filterNotNull()
                    .firstOrNull()
                    ?: return null

                // The request id is used when it is non-empty; otherwise the validate-response
                // uuid is used.
                AnalyticsProposalData(
                    requestId = proposalRequestId?.takeIf { it.isNotEmpty() } ?: uuid,
                    proposalPosition = proposalPosition,
                    proposalSection = proposalSection,
                    proposalPositionInSection = proposalPositionInSection,
                    proposal = container,
                    currencyCode = currencyCode,
                    labels = labels,
                    alternativeDeparturesTitle = alternativeDeparturesTitle
                )
            }

            else -> AnalyticsProposalData(
                requestId = proposalRequestId?.takeIf { it.isNotEmpty() } ?: "",
                proposalPosition = 0,
                proposalSection = "",
                proposalPositionInSection = 0,
                proposal = null,
                currencyCode = "",
                labels = labels,
                alternativeDeparturesTitle = alternativeDeparturesTitle
            )
        }

        return analyticsData
    }

    fun buildImpressionEvent(
        analyticsData: AnalyticsProposalData,
    ): ProposalImpressionEvent? {
        // No event is built when analyticsData.hasNoProposalId() returns true.
        if (analyticsData.hasNoProposalId()) return null
        // If the variable is null, `!!` throws NullPointerException. The value names the drop-off
        // ETA text that the event looks up.
        val doEtaShowPredictionToRiderABTest =
            ABTestingRepositoryEntrypoint.get().getABStringVariable("proposalDropoffETA")!!
        // A null request id becomes "" and null labels become an empty set.
        return ProposalImpressionEvent(
            analyticsData.proposal,
            analyticsData.proposalPosition,
            analyticsData.currencyCode,
            doEtaShowPredictionToRiderABTest,
            analyticsData.proposalSection,
            analyticsData.proposalPositionInSection,
            analyticsData.requestId ?: "",
            analyticsData.labels ?: emptySet(),
            analyticsData.alternativeDeparturesTitle
        )
    }

}
