package via.rider.features.proposal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import via.rider.features.proposal.model.ProposalSamples

/**
 * Renders a proposal card with sample data in a centered column.
 */
internal object ProposalCardColumn {
    /**
     * Draws the card using the shared sample proposal.
     */
    @Composable
    operator fun invoke() {
        // Despite the centered description, children align to the start horizontally; only
        // vertical arrangement is centered.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Always renders the shared sample proposal with the subscription header shown, so it
            // reflects no live data.
            ProposalCard(
                proposal = ProposalSamples.sampleProposal(),
                displaySubscriptionHeader = true,
            )
        }
    }
}
