/*
 * Thin wrapper that forwards its arguments to MoreDepartures under that composable's parameter
 * names, adding no state or logic. For example, title becomes legType and seeMore becomes
 * onMoreDeparturesClick.
 */
package via.rider.features.alternative_lines.ui

import androidx.compose.runtime.Composable
import via.rider.features.proposal.model.LineColor
import via.rider.frontend.entity.directions.AlternativeLine

/**
 * The timeline's entry to [MoreDepartures]: [departures] are the lines leaving after pickup,
 * [alternateLines] all known lines, [title] the leg type reported with the analytics and
 * [seeMore] what the "more departures" chip opens.
 */
@Composable
fun moreDepartures(
    lineColor: LineColor,
    departures: List<AlternativeLine>,
    alternateLines: List<AlternativeLine>,
    subtitle: String,
    title: String?,
    seeMore: () -> Unit,
) {
    // Every argument passes through unchanged, including a null title.
    MoreDepartures(
        currentLineColor = lineColor,
        linesAfterPickup = departures,
        allLines = alternateLines,
        moreDeparturesSubtitle = subtitle,
        legType = title,
        onMoreDeparturesClick = seeMore,
    )
}
