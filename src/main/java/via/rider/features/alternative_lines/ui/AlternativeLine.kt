/*
 * Stateless composable row: a colored short-name badge sits beside a column with the head sign and
 * an optional line of times. The row merges its children's semantics and sets its own description,
 * so accessibility services announce one combined string.
 */
package via.rider.features.alternative_lines.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.pelvevan.design_system.PlexTheme
import via.rider.features.proposal.model.LineColor

/**
 * One alternative departure: the line's short name on its line color, the head sign, and the
 * planned departure and arrival times when known. Read out by screen readers as one item.
 */
@Composable
fun alternativeLine(
    shortName: String,
    lineColor: LineColor,
    headSign: String,
    plannedDeparture: String?,
    destinationArrival: String?,
) {
    // Missing times are dropped before joining. For example, 10:05 and 10:40 give "10:05 - 10:40",
    // 10:05 alone gives "10:05", and neither gives an empty string.
    val times = listOfNotNull(plannedDeparture, destinationArrival).joinToString(" - ")
    Row(
        modifier = Modifier.semantics(mergeDescendants = true) {
            // Empty parts are skipped so no stray commas are read out; for example, S1 with an
            // empty head sign and empty times reads "S1".
            contentDescription = listOf(shortName, headSign, times)
                .filter { it.isNotEmpty() }
                .joinToString(", ")
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The background comes before the padding in the modifier chain, so the color and rounded
        // corners also cover the padded area around the name.
        Text(
            text = shortName,
            modifier = Modifier
                .background(lineColor.color, RoundedCornerShape(PlexTheme.spacing.xSmall))
                .padding(horizontal = PlexTheme.spacing.small),
            color = Color.White,
            style = PlexTheme.typography.body,
        )
        Spacer(modifier = Modifier.width(PlexTheme.spacing.small))
        Column {
            Text(
                text = headSign,
                color = PlexTheme.colors.onSurface,
                style = PlexTheme.typography.body,
            )
            // With no times at all, the second line is left out rather than shown as an empty
            // text.
            if (times.isNotEmpty()) {
                Text(
                    text = times,
                    color = PlexTheme.colors.secondaryText,
                    style = PlexTheme.typography.body,
                )
            }
        }
    }
}
