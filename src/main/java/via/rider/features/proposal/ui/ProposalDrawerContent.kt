/*
 * Renders the proposals drawer's scrolling list from ProposalSections, in the map's section order,
 * and routes taps back to the caller. The selected id comes from a StateFlow collected as Compose
 * state, so a new selection recomposes the list and moves the outline without rebuilding the
 * sections. Cards go through ProposalCard with their label shown, and notices go through the
 * private NoLongerAvailable. A notice's subtitle becomes an action link when its action type is
 * non-empty.
 */
package via.rider.features.proposal.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.proposal.model.NoLongerAvailableItem
import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.model.ProposalSections

/**
 * The proposals drawer's list: each section's title, then its cards and notices. The card whose
 * id [selectedCardId] holds is outlined; tapping a card calls [onProposalCardSelected], tapping
 * its price [onMoreInfoClick], tapping a notice's action [onActionClicked] with the action's type.
 */
@Composable
fun proposalDrawerContent(
    sections: ProposalSections,
    selectedCardId: StateFlow<ProposalId?>,
    onProposalCardSelected: (ProposalCardUiModel?) -> Unit,
    onMoreInfoClick: (ProposalCardUiModel) -> Unit,
    onActionClicked: (String) -> Unit,
) {
    // Collected state starts from the flow's current value, so the first frame already outlines
    // the right card.
    val selectedId by selectedCardId.collectAsState()
    // The drawer scrolls as one Column, so every entry is composed at once rather than lazily.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A section with a null title shows its entries with no heading.
        sections.forEach { (section, items) ->
            section.title?.let { title ->
                Text(
                    text = title,
                    style = MaterialTheme.typography.subtitle2,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
            // Selection is data-class equality on ProposalId, so uuid, id and optionId must all
            // match, and a null selectedId outlines no card. Entries of any other ProposalListItem
            // type match no branch and draw nothing.
            items.forEach { item ->
                when (item) {
                    is ProposalCardUiModel -> ProposalCard(
                        proposal = item,
                        displaySubscriptionHeader = true,
                        isSelected = item.getProposalId() == selectedId,
                        onClick = { onProposalCardSelected(item) },
                        onMoreInfoClick = { onMoreInfoClick(item) },
                    )
                    is NoLongerAvailableItem -> NoLongerAvailable(item, onActionClicked)
                }
            }
        }
    }
}

/**
 * A notice in place of proposals: its title and, below, its subtitle, which is the action link
 * when the notice has an action.
 */
@Composable
private fun NoLongerAvailable(item: NoLongerAvailableItem, onActionClicked: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(text = item.title, style = MaterialTheme.typography.body1)
        // A null subtitle means no second line and so no way to trigger the notice's action.
        item.subtitle?.let { subtitle ->
            val hasAction = item.noLongerAvailableActionType.isNotEmpty()
            Text(
                text = subtitle,
                style = MaterialTheme.typography.body2,
                color = if (hasAction) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                fontWeight = if (hasAction) FontWeight.Bold else FontWeight.Normal,
                modifier = if (hasAction) {
                    // The callback receives the notice's action type unchanged. An empty type
                    // leaves the subtitle plain and not clickable.
                    Modifier.clickable { onActionClicked(item.noLongerAvailableActionType) }
                } else {
                    Modifier
                },
            )
        }
    }
}
