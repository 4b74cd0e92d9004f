/*
 * Composable that shows a modal sheet holding a scrollable list of alternative lines. It shares
 * its sheet state with AlternativeLinesViewModel and reports every way of closing to that same
 * view model, so the view model both sees and drives the sheet's state.
 */
package via.rider.features.alternative_lines.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.PlexTheme
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import ridewithvia.RMVOnDemand.R
import via.rider.features.alternative_lines.AlternativeLinesViewModel
import via.rider.features.proposal.mapper.LineColorMapper
import via.rider.features.proposal.model.defaultLineColor
import via.rider.frontend.entity.directions.AlternativeLine
import via.rider.util.DateFormatUtils

/**
 * The bottom sheet listing every alternative line of a leg. It opens expanded; swiping it away,
 * tapping outside or pressing back hides it through [AlternativeLinesViewModel.hideSheet].
 */
@Composable
fun AlternativeLinesBottomSheet(
    alternativeLines: List<AlternativeLine>,
) {
    // viewModel() returns the instance held by the surrounding ViewModelStoreOwner, so other
    // composables of that owner get this same view model.
    val alternativeLinesViewModel: AlternativeLinesViewModel = viewModel()
    // skipHalfExpanded leaves only the Expanded and Hidden states, so the sheet never rests half
    // open.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Expanded,
        skipHalfExpanded = true,
    )
    // This is reassigned on every recomposition, but the remembered state object stays the same,
    // so the view model holds the sheet's live state.
    alternativeLinesViewModel.bottomSheetState = sheetState

    // Once the sheet settles hidden (swipe or scrim tap), the view model is told so the caller
    // stops composing the sheet.
    LaunchedEffect(sheetState) {
        // snapshotFlow emits each change of currentValue, and first() ends the wait at the first
        // Hidden, so hideSheet runs at most once per sheet state.
        snapshotFlow { sheetState.currentValue }
            .filter { it == ModalBottomSheetValue.Hidden }
            .first()
        alternativeLinesViewModel.hideSheet()
    }

    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            BackHandler { alternativeLinesViewModel.hideSheet() }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(
                        horizontal = PlexTheme.spacing.large,
                        vertical = PlexTheme.spacing.large,
                    ),
            ) {
                Text(
                    text = stringResource(R.string.more_departures),
                    color = PlexTheme.colors.onSurface,
                    style = PlexTheme.typography.subtitle,
                )
                // Lines without lineInfo are skipped entirely, spacer included. A missing name or
                // head sign becomes an empty string, an unmapped color becomes the default color,
                // and a missing trip or timestamp leaves that time out.
                alternativeLines.forEach { line ->
                    val lineInfo = line.lineInfo ?: return@forEach
                    Spacer(modifier = Modifier.height(PlexTheme.spacing.medium))
                    alternativeLine(
                        shortName = lineInfo.shortName ?: "",
                        lineColor = LineColorMapper.map(lineInfo.color) ?: defaultLineColor(),
                        headSign = lineInfo.headSign ?: "",
                        plannedDeparture = line.trip?.plannedDepartureTs
                            ?.let { DateFormatUtils.formatTimestamp(it.toLong()) },
                        destinationArrival = line.trip?.destinationArrivalTs
                            ?.let { DateFormatUtils.formatTimestamp(it.toLong()) },
                    )
                }
            }
        },
    ) {
        // The layout's own content is an empty full-width box, so only the sheet and its scrim
        // draw anything.
        Box(modifier = Modifier.fillMaxWidth())
    }
}
