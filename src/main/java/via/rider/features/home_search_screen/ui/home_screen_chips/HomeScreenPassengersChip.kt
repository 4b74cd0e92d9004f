/*
 * Shows the passengers chip using two view models: one decides whether the chip is visible and
 * what text it shows, the other whether the count is loading. The chip is drawn only when the
 * passenger state is PassengersBtnStateVisible; any other state returns before anything is drawn.
 */
package via.rider.features.home_search_screen.ui.home_screen_chips

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersViewModel
import via.rider.components.components.homescreen_passengers.PassengersBtnStateVisible
import via.rider.components.passengers.ExtraPassengersViewModel
import via.rider.features.common.ui.ExtraPassengersChip
import via.rider.util.TestIdPrefixer

/**
 * The passengers chip of the home search: the passenger count, which opens the passengers drawer
 * when tapped. Shows nothing until a count is there.
 */
@Composable
fun HomeScreenPassengersChip(
    modifier: Modifier = Modifier,
) {
    val passengersButtonViewModel: HomeScreenPassengersViewModel = hiltViewModel()
    val extraPassengersViewModel: ExtraPassengersViewModel = viewModel()
    val passengersBtnState by passengersButtonViewModel.passengerState.collectAsState()
    val isLoading by extraPassengersViewModel.loadingState.collectAsState()

    val visibleState = passengersBtnState as? PassengersBtnStateVisible ?: return
    // testTagsAsResourceId exposes the prefixed test tag as a resource id for UI tests.
    // isInEditMode is always false here.
    ExtraPassengersChip(
        modifier = modifier
            .semantics { testTagsAsResourceId = true }
            .testTag(TestIdPrefixer.addPrefix("passengersChipView")),
        textParam = visibleState.text,
        isLoading = isLoading,
        isInEditMode = false,
    )
}
