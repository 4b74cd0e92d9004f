/*
 * Renders an expandable block of alternative departures beneath a trip leg, keeping its open or
 * closed flag in remembered Compose state. MoreDepartures owns that flag. It passes the flag to
 * MoreDeparturesTitle, which flips it on click and picks the chevron. MoreDepartures then shows
 * either the subtitle or AlternativeLines, depending on the flag. Analytics go through the
 * TripDetailsViewModel taken from the current ViewModelStoreOwner. The chip drawn by
 * AlternativeLines is the only route to the caller's onMoreDeparturesClick, and it fires after
 * that chip's analytics call.
 */
package via.rider.features.alternative_lines.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.IconAtom
import com.pelvevan.design_system.atom.PlexChip
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.features.proposal.mapper.LineColorMapper
import via.rider.features.proposal.model.LineColor
import via.rider.features.proposal.model.defaultLineColor
import via.rider.features.trip_details.ui.timeline.TripRouteTimelineVerticalLine
import via.rider.frontend.entity.directions.AlternativeLine
import via.rider.util.DateFormatUtils
import ridewithvia.RMVOnDemand.R

/**
 * Shows the "More departures" section of a leg in the trip timeline: a vertical timeline line on
 * the left and, on the right, a clickable title that toggles between collapsed and expanded.
 *
 * Behaviour:
 * - Collapsed: the title is followed by [moreDeparturesSubtitle].
 * - Expanded: up to four of [linesAfterPickup] are listed, followed by a "more departures" chip
 *   when [allLines] holds more lines than are listed.
 * - Logs alternative-line analytics each time the section is expanded and when the
 *   "more departures" chip is tapped.
 *
 * Returns early without composition when [linesAfterPickup] is empty.
 *
 * @param currentLineColor Color for the vertical timeline line.
 * @param linesAfterPickup Alternative lines shown after the departure (used when expanded).
 * @param allLines Full list of alternative lines; used to decide if "more departures" chip is shown.
 * @param moreDeparturesSubtitle Text shown when collapsed below the title.
 * @param legType Optional leg type for analytics; passed to logging.
 * @param onMoreDeparturesClick Called when the user taps the "more departures" chip.
 */
@Composable
fun MoreDepartures(
    currentLineColor: LineColor,
    linesAfterPickup: List<AlternativeLine>,
    allLines: List<AlternativeLine>,
    moreDeparturesSubtitle: String,
    legType: String?,
    onMoreDeparturesClick: () -> Unit,
) {
    // Fails loudly when composed outside any owner, because the view model below needs a store to
    // live in.
    val currentViewModelStoreOwner =
        LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // With no key, every caller using this owner gets the same stored TripDetailsViewModel
    // instance, so the extras below matter only when the model has to be created.
    val tripDetailsViewModel: TripDetailsViewModel =
        viewModel(
            TripDetailsViewModel::class,
            currentViewModelStoreOwner,
            null,
            null,
            if (currentViewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                // Gives the owner's default extras to whatever factory builds the model.
                currentViewModelStoreOwner.defaultViewModelCreationExtras
            } else {
                // Owners without a default factory get an empty set of extras.
                CreationExtras.Empty
            },
        )
    // Plain remember, not rememberSaveable, so the section starts collapsed whenever it re-enters
    // composition or the activity is recreated.
    val isExpanded = remember { mutableStateOf(false) }
    // Caps the listed lines at four so the logged lines and the rendered lines are the same
    // prefix, e.g. 7 lines give 4 and 2 lines give 2.
    val linesCount = minOf(4, linesAfterPickup.size)
    if (linesAfterPickup.isNotEmpty()) {
        // Max intrinsic height lets the weighted vertical line in the left column stretch to the
        // height of the text column instead of collapsing to zero.
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Fixed-width gutter that centres the timeline line horizontally.
            Column(
                modifier = Modifier.width(56.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TripRouteTimelineVerticalLine(
                    modifier = Modifier.weight(1f),
                    color = currentLineColor.color,
                )
            }
            Column(
                modifier =
                    Modifier
                        .wrapContentHeight()
                        .padding(
                            top = PlexTheme.spacing.regular,
                            bottom = PlexTheme.spacing.large,
                        ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The flag is flipped before it is read, so the shown event is logged only on the
                // collapsed-to-expanded transition, once per expansion.
                MoreDeparturesTitle(
                    isExpanded = isExpanded,
                    onClick = {
                        isExpanded.value = !isExpanded.value
                        if (isExpanded.value) {
                            tripDetailsViewModel.logAlternativeLinesShown(
                                legType = legType,
                                alternativeLines =
                                    linesAfterPickup.subList(0, linesCount),
                            )
                        }
                    },
                    moreDeparturesSubtitleText = moreDeparturesSubtitle,
                )
                if (isExpanded.value) {
                    // The chip appears when allLines has more entries than are listed, e.g.
                    // allLines of 6 with 4 shown gives a chip, while 3 of 3 gives none.
                    val showLines = linesAfterPickup.subList(0, linesCount)
                    AlternativeLines(
                        lines = showLines,
                        showMoreDeparturesChip = allLines.size > showLines.size,
                        onMoreDeparturesClick = {
                            tripDetailsViewModel.logAlternativeLinesTapped(legType = legType)
                            onMoreDeparturesClick()
                        },
                    )
                } else {
                    // The subtitle shows only while the section is collapsed, which is why the
                    // title's accessibility text joins the two in that state.
                    MoreDeparturesSubtitle(moreDeparturesSubtitle)
                }
            }
        }
    }
}

@Composable
private fun AlternativeLines(
    modifier: Modifier = Modifier,
    lines: List<AlternativeLine>,
    showMoreDeparturesChip: Boolean,
    onMoreDeparturesClick: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Lines without lineInfo are skipped without a row, so fewer rows than lines.size can
        // appear, while the chip decision above used the unfiltered counts.
        lines.forEach { line ->
            val lineInfo = line.lineInfo ?: return@forEach
            // Each time is formatted only when the trip and its timestamp exist; otherwise null is
            // passed on to the row.
            val plannedDeparture =
                line.trip?.plannedDepartureTs?.let { DateFormatUtils.formatTimestamp(it.toLong()) }
            val destinationArrival =
                line.trip?.destinationArrivalTs?.let { DateFormatUtils.formatTimestamp(it.toLong()) }
            // A spacer comes before every row, including the first, which separates the first line
            // from the title.
            Spacer(modifier = Modifier.height(PlexTheme.spacing.medium))
            // A missing short name or head sign becomes an empty string, and a color the mapper
            // cannot resolve falls back to the default line color.
            alternativeLine(
                shortName = lineInfo.shortName ?: "",
                lineColor =
                    LineColorMapper.map(lineInfo.color)
                        ?: defaultLineColor(),
                headSign = lineInfo.headSign ?: "",
                plannedDeparture = plannedDeparture,
                destinationArrival = destinationArrival,
            )
        }
        // The chip always comes after the last row.
        if (showMoreDeparturesChip) {
            MoreDeparturesChip(onMoreDeparturesClick)
        }
    }
}

@Composable
private fun MoreDeparturesChip(onMoreDeparturesClick: () -> Unit) {
    Box(
        modifier =
            Modifier.padding(
                top = PlexTheme.spacing.regular,
                end = PlexTheme.spacing.large,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The same string serves as the visible label and the accessibility description.
        val contentDescription = stringResource(R.string.alternative_lines_more)
        PlexChip(
            modifier =
                Modifier.semantics {
                    // Screen readers announce the chip as a button rather than plain text.
                    role = Role.Button
                    this.contentDescription = contentDescription
                },
            onClick = onMoreDeparturesClick,
        ) {
            Text(
                text = contentDescription,
                modifier = Modifier.padding(end = PlexTheme.spacing.small),
                color = PlexTheme.colors.onSurface,
                style = PlexTheme.typography.body,
            )
            // A fixed 8.dp width keeps this chevron the same size as the title's chevron.
            IconAtom(R.drawable.ic_chevron_down, modifier = Modifier.width(8.dp))
        }
    }
}

@Composable
private fun MoreDeparturesSubtitle(text: String) {
    // Secondary text color marks the subtitle as less important than the primary-colored title.
    Text(
        text = text,
        color = PlexTheme.colors.secondaryText,
        style = PlexTheme.typography.body,
    )
}

/**
 * Takes the MutableState itself rather than its value, so the semantics block and the chevron read
 * the current flag when they run.
 */
@Composable
private fun MoreDeparturesTitle(
    isExpanded: MutableState<Boolean>,
    onClick: () -> Unit,
    moreDeparturesSubtitleText: String,
) {
    // The whole row, text and chevron together, is the click target for the toggle.
    Row(
        modifier =
            Modifier
                .clickable(
                    onClick = onClick,
                ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        val moreDeparturesText = stringResource(id = R.string.more_departures)
        Text(
            text = moreDeparturesText,
            modifier =
                Modifier
                    .semantics {
                        // The subtitle is only visible while collapsed, so it is read out with the title then
                        if (!isExpanded.value) {
                            // The two strings are joined with no separator between them.
                            contentDescription =
                                moreDeparturesText + moreDeparturesSubtitleText
                        }
                    }.wrapContentWidth()
                    .padding(end = PlexTheme.spacing.small),
            color = PlexTheme.colors.primary,
            style = PlexTheme.typography.subtitle,
        )
        // Chevron points up while expanded and down while collapsed.
        IconAtom(
            iconRes = if (isExpanded.value) R.drawable.ic_chevron_up else R.drawable.ic_chevron_down,
            modifier = Modifier.width(8.dp),
            tint = PlexTheme.colors.onSurface,
        )
    }
}
