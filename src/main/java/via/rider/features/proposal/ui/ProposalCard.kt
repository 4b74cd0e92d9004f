/*
 * Renders a proposal card from a ProposalCardUiModel: an optional label above the card, then a
 * Material card. Its top row pairs pickup time and address with the price column, followed by the
 * leg strip, a details line and extra captions. ProposalCard owns the click target and selection
 * styling, and ProposalPrice owns the cost and the price-breakdown tap. ProposalLegs and
 * ProposalLeg draw each leg with its icon, walk minutes or option name, line badges and a
 * short-connection mark. All text arrives preformatted from the model, and nothing here formats
 * times or prices.
 */
package via.rider.features.proposal.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import via.rider.activities.multileg.MultiLegType
import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.features.proposal.model.ProposalLegBadge
import via.rider.features.proposal.model.ProposalLegItem

/**
 * A proposal card: when and where the ride picks up, its legs, its price and when it arrives.
 * A selected card is outlined. With [displaySubscriptionHeader] the card's label (e.g. a pass the
 * ride is included in) is shown above it. Tapping the price opens the price breakdown when the
 * card offers it.
 */
@Composable
fun ProposalCard(
    proposal: ProposalCardUiModel,
    displaySubscriptionHeader: Boolean = false,
    isSelected: Boolean = false,
    onClick: () -> Unit = {},
    onMoreInfoClick: () -> Unit = {},
) {
    val model = proposal.proposal
    Column(modifier = Modifier.fillMaxWidth()) {
        val header = proposal.subscriptionHeader
        // The label shows only when the caller asks for it and the label is non-empty, so an empty
        // string adds no blank line.
        if (displaySubscriptionHeader && !header.isNullOrEmpty()) {
            Text(
                text = header,
                style = MaterialTheme.typography.caption,
                color = MaterialTheme.colors.primary,
                modifier = Modifier.padding(start = 4.dp, bottom = 4.dp),
            )
        }
        // The whole card is one click target. Selection changes only the border and elevation, not
        // the content.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colors.primary) else null,
            elevation = if (isSelected) 4.dp else 1.dp,
        ) {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives this column the row's leftover width, which keeps the price
                    // column at the right edge.
                    Column(modifier = Modifier.weight(1f)) {
                        // The headline falls back from pickup time to schedule text to departure
                        // text. When all three are null, no time line is drawn.
                        val time = model.pickupTime ?: model.scheduleText ?: model.departureText
                        time?.let { Text(text = it, style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.Bold) }
                        // The address needs both the model's flag and a non-empty value.
                        if (model.showPickupAddress && !model.pickupAddress.isNullOrEmpty()) {
                            Text(text = model.pickupAddress, style = MaterialTheme.typography.body2)
                        }
                    }
                    ProposalPrice(proposal, onMoreInfoClick)
                }
                if (model.legs.isNotEmpty()) {
                    ProposalLegs(model.legs)
                }
                // Joins arrival, a non-empty duration and toll info with a middle dot, skipping
                // nulls. Example: "Arrival 10:42" and "18 min" give "Arrival 10:42 · 18 min".
                val details = listOfNotNull(model.arrivalText, model.duration?.takeIf { it.isNotEmpty() }, model.tollRoadInfo)
                if (details.isNotEmpty()) {
                    Text(text = details.joinToString(" · "), style = MaterialTheme.typography.caption)
                }
                // The departure text gets its own line only when pickup time took the headline.
                // With no pickup time, it appears only as the headline, which happens when
                // scheduleText is also null.
                if (model.pickupTime != null && model.departureText != null) {
                    Text(text = model.departureText, style = MaterialTheme.typography.caption)
                }
                // A price change reason, when present, is the last caption.
                model.priceChangeReason?.let { Text(text = it, style = MaterialTheme.typography.caption) }
            }
        }
    }
}

/**
 * Draws the cost and, beneath it, a differing original price. The cost is underlined and tappable
 * only when the card offers the price breakdown.
 */
@Composable
private fun ProposalPrice(proposal: ProposalCardUiModel, onMoreInfoClick: () -> Unit) {
    val model = proposal.proposal
    Column(horizontalAlignment = Alignment.End) {
        // A null cost draws nothing here, which leaves the card with no way to open the price
        // breakdown.
        model.rideCost?.let { cost ->
            Text(
                text = cost,
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Bold,
                textDecoration = if (proposal.showPriceBreakdown) TextDecoration.Underline else null,
                modifier = if (proposal.showPriceBreakdown) Modifier.clickable(onClick = onMoreInfoClick) else Modifier,
            )
        }
        // The original price is shown struck through only when it differs from the cost. An equal
        // value is hidden so it does not look like a discount.
        model.originalPrice?.takeIf { it != model.rideCost }?.let { original ->
            Text(
                text = original,
                style = MaterialTheme.typography.caption,
                textDecoration = TextDecoration.LineThrough,
            )
        }
    }
}

/**
 * Lays the legs out in one row with a "›" between neighbours and none before the first.
 */
@Composable
private fun ProposalLegs(legs: List<ProposalLegItem>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        legs.forEachIndexed { index, leg ->
            if (index > 0) {
                Text(text = "›", modifier = Modifier.padding(horizontal = 4.dp))
            }
            ProposalLeg(leg)
        }
    }
}

/**
 * Draws one leg: its type's icon, then minutes or the option name, then line badges and the
 * short-connection mark.
 */
@Composable
private fun ProposalLeg(leg: ProposalLegItem) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The content description prefers the option's name and falls back to the leg type's type
        // value.
        Icon(
            painter = painterResource(leg.type.plexIcon),
            contentDescription = leg.name ?: leg.type.type,
            modifier = Modifier.size(20.dp),
        )
        // A walk with a positive duration shows minutes with a prime, e.g. 3 gives "3'". A
        // zero-minute walk and other legs show the option name if it is non-empty.
        if (leg.type == MultiLegType.WALKING && leg.walkingDuration > 0) {
            Text(text = "${leg.walkingDuration}'", style = MaterialTheme.typography.caption)
        } else if (!leg.name.isNullOrEmpty()) {
            Text(text = leg.name, style = MaterialTheme.typography.caption)
        }
        // Only LineBadge entries are drawn. Each is a rounded chip in the line's colours, or white
        // text on dark grey when the line has no colour.
        leg.badges.forEach { badge ->
            if (badge is ProposalLegBadge.LineBadge) {
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = badge.lineName,
                    style = MaterialTheme.typography.caption,
                    fontWeight = FontWeight.Bold,
                    color = badge.color?.textColor ?: Color.White,
                    modifier = Modifier
                        .background(badge.color?.color ?: Color.DarkGray, RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                )
            }
        }
        // A short connection adds a trailing "!" in the theme's error colour.
        if (leg.isShortConnection) {
            Text(text = " !", style = MaterialTheme.typography.caption, color = MaterialTheme.colors.error)
        }
    }
}
