/*
 * Draws one public transport leg of a trip as a card holding a vertical timeline.
 * TripRoutePublicTransportTimelineItem takes the leg's first option and hands the leg and that
 * option to LegPickup, then to LegStops. LegStops draws a tappable row that shows or hides the
 * intermediate stops, then calls LegMoreDepartures and LegDropOff, so those two sections sit
 * inside it. The expanded flag is remembered state owned by LegStops and is read and written only
 * through isExpanded and setExpanded. Every section falls back to defaultLineColor() when the
 * option has no line colour.
 */
package via.rider.features.trip_details.ui.timeline

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.plexCardStyle
import com.pelvevan.design_system.atom.DividerOrientation
import com.pelvevan.design_system.atom.PlexCardStyles
import com.pelvevan.design_system.atom.PlexDivider
import com.pelvevan.design_system.atom.badge.BadgeHeight
import com.pelvevan.design_system.atom.badge.plexBadge
import com.pelvevan.design_system.atom.plexCard
import com.pelvevan.design_system.molecule.plexCell

import ridewithvia.RMVOnDemand.R
import via.rider.activities.multileg.MultiLegType
import via.rider.features.alternative_lines.AlternativeLinesViewModel
import via.rider.features.alternative_lines.ui.moreDepartures
import via.rider.features.common.ui.timeOrLiveETA
import via.rider.features.proposal.model.LineColor
import via.rider.features.proposal.model.defaultLineColor
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel.TransitRouteOption

/**
 * Thin accessors around the remembered flag; writing the value through the MutableState triggers
 * recomposition of the readers in LegStops.
 */
private fun isExpanded(state: MutableState<Boolean>) = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Pickup row: the leg-type icon on a coloured vertical line, a badge per option, the pickup stop
 * name and the option's time or live ETA.
 */
@Composable
private fun LegPickup(
    tripLeg: TripRoutePublicTransportLegUIModel,
    option: TransitRouteOption
) {
    // This colour is used only for the vertical line. The badges below take each option's own
    // colour, so several lines can show different colours in one row.
    val lineColor = option.lineColor ?: defaultLineColor()

    Row(
        modifier = Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A null legType becomes "", which matches no MultiLegType, so the bus icon is used.
        TransportationTimeLineVerticalLine(getPlexIconForLegType(tripLeg.legType.orEmpty()), lineColor.color)

        Column(modifier = Modifier.wrapContentHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            plexCell(
                verticalAlignment = Alignment.Top,
                paddingValues = PaddingValues(top = AppTheme.spacing.small),
                label = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Every option gets a badge drawn in that option's own line colour.
                        tripLeg.options.forEach { option ->
                            val optionLineColor = option.lineColor ?: defaultLineColor()
                            // The spoken label is built only when the option has a short name;
                            // otherwise the badge gets a null semantic description.
                            val accessibilityLabel = option.shortName?.let {
                                stringResource(R.string.talkback_public_transportation_leg_line, it)
                            }

                            plexBadge(
                                height = BadgeHeight.TALL,
                                titleText = option.shortName,
                                textStyle = AppTheme.typography.labelSmall,
                                outlineColor = optionLineColor.textColor,
                                fillColor = optionLineColor.color,
                                semanticDescription = accessibilityLabel
                            )
                            // A spacer follows every badge, including the last one.
                            Spacer(modifier = Modifier.width(AppTheme.spacing.xxxSmall))
                        }
                    }
                },
                body = {
                    tripLeg.pickupStopName?.let { stopName ->
                        Text(
                            text = stopName,
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.bodyRegular,
                            modifier = Modifier.padding(top = AppTheme.spacing.xxSmall)
                        )
                    }
                },
                title = {
                    Spacer(modifier = Modifier.width(AppTheme.spacing.xxSmall))
                    option.description?.let { timeOrLiveETA(eta = option.eta, wallBoardText = it) }
                }
            )
        }
    }
}

/**
 * One intermediate stop: a small dot centred on the line, with the stop name beside it.
 */
@Composable
private fun LegStopRow(
    lineColor: LineColor,
    stopName: String
) {
    // IntrinsicSize.Max makes the row as tall as its tallest child, the text. The weighted lines
    // in the left column can then stretch to that height.
    Row(
        modifier = Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Column(
            modifier = Modifier.width(56.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This line and the one after the dot both have weight 1f. They split the row height
            // equally, which keeps the dot vertically centred beside the text.
            TripRouteTimelineVerticalLine(modifier = Modifier.weight(1f), color = lineColor.color)

            // small dot
            TransportationTimelineCircle(color = lineColor.color, outerSize = 8.dp, innerSize = 4.dp)

            TripRouteTimelineVerticalLine(modifier = Modifier.weight(1f), color = lineColor.color)
        }

        Text(
            text = stopName,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.titleSmall,
            modifier = Modifier.padding(vertical = 6.dp)
        )
    }
}

/**
 * Collapsible stop list, followed by the more-departures section and the drop-off cell.
 */
@Composable
private fun LegStops(
    tripLeg: TripRoutePublicTransportLegUIModel,
    option: TransitRouteOption
) {
    // Starts collapsed. Because the flag is remembered, it returns to false whenever this item
    // leaves composition and comes back.
    val expandedState = remember { mutableStateOf(false) }
    val lineColor = option.lineColor ?: defaultLineColor()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header row. The left 56dp column holds only a line segment so the timeline stays
        // continuous beside the clickable title.
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.width(56.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TripRouteTimelineVerticalLine(modifier = Modifier.weight(1f), color = lineColor.color)
            }

            // dropdown row
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .clickable { setExpanded(expandedState, !isExpanded(expandedState)) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The spacers above and below the title sit inside the clickable column, so they
                // enlarge the tap area by 16dp on each side.
                Spacer(modifier = Modifier.height(16.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = option.title + " ",
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.titleSmall
                    )

                    // The icon switches between chevron-up and the dropdown drawable with the
                    // flag. A null contentDescription leaves it out of accessibility
                    // announcements.
                    Icon(
                        modifier = Modifier.width(8.dp),
                        painter = painterResource(if (isExpanded(expandedState)) R.drawable.ic_chevron_up else R.drawable.ic_dropdown_timetable),
                        contentDescription = null,
                        tint = AppTheme.colors.iconColor
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        val tags = option.tags
        // With no tags, no intermediate stop rows are drawn.
        if (tags.isNotEmpty()) {
            if (isExpanded(expandedState)) {
                // Stops are drawn only while the list is expanded. Example: expanded with tags [A,
                // B, C], rows appear for A and B.
                tags.forEach { stop ->
                    // The last stop is shown by the drop-off item
                    if (stop != tags.last() && isExpanded(expandedState)) {
                        LegStopRow( lineColor = lineColor,  stopName = stop.name)
                    }
                }
            }
        }

        // Drawn after the stops, so the timeline goes from pickup to stops, then alternatives,
        // then drop-off.
        LegMoreDepartures(tripLeg, option)

        LegDropOff(tripLeg, option)
    }
}

/**
 * Passes the leg's departures and alternative lines to moreDepartures. The "see more" action goes
 * to the shared alternative-lines view model.
 */
@Composable
private fun LegMoreDepartures(
    tripLeg: TripRoutePublicTransportLegUIModel,
    option: TransitRouteOption
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so other screens
    // under the same owner receive the same showLines call.
    val alternativeLinesViewModel: AlternativeLinesViewModel = viewModel()
    val lineColor = option.lineColor ?: defaultLineColor()

    // When "see more" is tapped, the alternative lines are ordered by hashCode before being passed
    // to showLines. A null subtitle is sent as an empty string.
    moreDepartures(
        lineColor  = lineColor,
        departures = tripLeg.departures,
        alternateLines = tripLeg.alternativeLines,
        subtitle = tripLeg.subtitle.orEmpty(),
        title = tripLeg.legType,
        seeMore = {
                alternativeLinesViewModel.showLines(tripLeg.alternativeLines.sortedBy { it.hashCode() })
        }
    )
}

/**
 * Drop-off row: a line ending in a circle, then the stop name, the leg description and the option
 * name, closed by a divider.
 */
@Composable
private fun LegDropOff(
    tripLeg: TripRoutePublicTransportLegUIModel,
    option: TransitRouteOption
) {
    Row(
        modifier = Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // vertical line
        VerticalLineLegItem(
            color = option.lineColor?.color ?: defaultLineColor().color,
            bottomPadding = AppTheme.spacing.xSmall
        )

        Column(modifier = Modifier.wrapContentHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(modifier = Modifier.height(AppTheme.spacing.medium))

            // When dropOffStopName is null, the label falls back to the request_stop string. The
            // body and title are simply left out when description or name is null.
            plexCell(
                verticalAlignment = Alignment.Top,
                paddingValues = PaddingValues(AppTheme.spacing.large),
                label = {
                    Text(
                        text = tripLeg.dropOffStopName ?: stringResource(R.string.request_stop),
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.titleSmall
                    )
                },
                body = {
                    tripLeg.description?.let {
                        Text(
                            text = it,
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.bodyRegular
                        )
                    }
                },
                title = {
                    option.name?.let {
                        Text(
                            text = it,
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.bodyRegular,
                            modifier = Modifier.padding(end = AppTheme.spacing.small)
                        )
                    }
                }
            )

            // Fixed 16dp gap before the divider that closes the card's content.
            Spacer(modifier = Modifier.height(16.dp))

            //Bottom divider at point to stop
            PlexDivider(orientation = DividerOrientation.Horizontal)
         }
    }
}

/**
 * Returns the plexIcon of the first MultiLegType whose type equals legType, ignoring case, so
 * "BUS" matches a type of "bus". With no match it returns ic_plex_bus.
 */
private fun getPlexIconForLegType(legType: String): Int = MultiLegType.values().firstOrNull {
    it.type.equals(legType, ignoreCase = true)
}?.plexIcon
    ?: R.drawable.ic_plex_bus

/**
 * Public entry point for one public transport leg in the trip timeline.
 */
@Composable
fun TripRoutePublicTransportTimelineItem(leg: TripRoutePublicTransportLegUIModel) {
    // Only the first option drives pickup, stops and drop-off; a leg without options draws nothing.
    val option = leg.options.firstOrNull() ?: return

    // The card is inset horizontally by the small spacing and uses the standard card style.
    plexCard(
        modifier = Modifier
            .padding(horizontal = AppTheme.spacing.small)
            .plexCardStyle(PlexCardStyles.standard())
    ) {
        // Only pickup and stops are called here, because LegStops itself draws more departures and
        // drop-off.
        Column(modifier = Modifier, 
            verticalArrangement = Arrangement.Top, 
            horizontalAlignment = Alignment.Start) {

            LegPickup(leg, option)

            LegStops(leg, option)
        }
    }
}

/**
 * Timeline end marker: a line filling the available height, a 12dp circle and a bottom gap.
 * LegDropOff passes xSmall for the gap; other callers get 4dp.
 */
@Composable
fun VerticalLineLegItem(color: Color, bottomPadding: Dp = 4.dp) {

    Column(modifier = Modifier.width(56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {

        // weight(1f) lets the line take the height left after the circle and spacer. The caller's
        // Row must therefore have a bounded height, such as IntrinsicSize.Max, or the line has no
        // height to fill.
        TripRouteTimelineVerticalLine(modifier = Modifier.weight(1f), color = color)
        TransportationTimelineCircle(color = color, outerSize = 12.dp)

        Spacer(Modifier.height(bottomPadding))
    }
}
