/*
 * Shows a schedule chip and a passengers chip in one row, each only when the states of two Hilt
 * view models allow it. Each view model's state flow is collected, both states feed two derived
 * visibility flags, and the flags pick weights and spacers so a lone chip takes about half the
 * row.
 */
package via.rider.features.home_search_screen.ui.home_screen_chips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.extension.conditional
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersViewModel
import via.rider.components.components.homescreen_passengers.PassengersBtnStateHidden
import via.rider.components.components.homescreen_passengers.PassengersBtnStateVisible
import via.rider.components.components.select_location_date_cta.ScheduleButtonState
import via.rider.components.components.select_location_date_cta.SchedulerButtonViewModel

@Composable
fun HomeScreenChipsContainer(
    modifier: Modifier = Modifier,
) {
    val schedulerButtonViewModel: SchedulerButtonViewModel = hiltViewModel()
    val passengersButtonViewModel: HomeScreenPassengersViewModel = hiltViewModel()

    val schedulerBtnState by schedulerButtonViewModel.schedulerButtonState.collectAsState()
    val passengersBtnState by passengersButtonViewModel.passengerState.collectAsState()

    // Schedule chip: shown when the scheduler is available and the passengers button is not hidden
    val shouldShowScheduleChip by remember {
        // Both delegated states are read inside, so the flag recomputes when either flow emits,
        // but recomposition follows only a change in the boolean.
        derivedStateOf {
            !(passengersBtnState is PassengersBtnStateHidden) &&
            (schedulerBtnState is ScheduleButtonState.SchedulerButtonAvailableState)
        }
    }

    // Passengers chip: shown when the passengers button is visible and the scheduler is not unavailable
    val shouldShowPassengerChip by remember {
        derivedStateOf {
            !(schedulerBtnState is ScheduleButtonState.Unavailable) &&
                    (passengersBtnState is PassengersBtnStateVisible)
        }
    }

    Row(
        modifier = modifier.semantics(mergeDescendants = false) {
            // Marks the row as one traversal group, so accessibility focus moves through both
            // chips before leaving the row.
            isTraversalGroup = true
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (shouldShowScheduleChip) {
            HomeScreenScheduleChip(
                modifier = Modifier.weight(1f),
            )
            // With no passengers chip, this spacer also takes weight 1 and the schedule chip gets
            // half the row; otherwise it is only a small fixed gap.
            Spacer(
                modifier = Modifier
                    .width(AppTheme.PlexTheme.spacing.small)
                    .conditional(!shouldShowPassengerChip) { weight(1f) },
            )
        }

        if (shouldShowPassengerChip) {
            // With both chips, this one fills its equal share; alone, fill is false, so it may
            // stay narrower than its half.
            HomeScreenPassengersChip(
                modifier = Modifier.weight(1f, fill = shouldShowScheduleChip),
            )

            // A lone passengers chip gets an equal-weight trailing spacer, which mirrors the lone
            // schedule chip layout.
            if (!shouldShowScheduleChip)
                Spacer(
                    modifier = Modifier.weight(1f),
                )
        }
    }
}
