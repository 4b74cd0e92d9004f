/*
 * Shows the passenger picker in a modal drawer. Content picks one of two steppers by
 * isPlusOneServiceEnabled: one count kept in remembered state, or per-type counts read from and
 * written into the PlusOneTypeManager selection. Both steppers tell ExtraPassengersViewModel about
 * each step and return the current count. The confirm button applies that count through the view
 * model; its callback marks the step done, calls onSubmitPassengers, and then requests the ride
 * or, from the proposals list, sends a multi-leg proposal request to the trip state machine.
 */
package via.rider.features.extra_passengers.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ridewithvia.RMVOnDemand.R
import via.rider.components.passengers.ExtraPassengersViewModel
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.frontend.entity.rider.PlusOneType
import via.rider.managers.PlusOneTypeManager
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.proposal.preschedule.OnPrescheduleMultiLegRequestProposalEvent
import via.statemachine.Event

/**
 * The drawer where the rider says how many ride: a passenger count, or, with the plus-one service
 * ([isPlusOneServiceEnabled]), a count per passenger type.
 *
 * @param onSubmitPassengers Called once the selection was applied with the confirm button, which
 * also marks the passengers step of the booking flow done.
 * @param onRequestRideClick Called after [onSubmitPassengers] when the drawer is not updating the
 * proposals shown ([isProposalsListUpdateState] false), as the selection then goes on to the ride
 * request.
 * @param isProposalsListUpdateState The drawer was opened from the proposals list: confirming asks
 * for the proposals again with the new selection.
 * @param onPlusClick Called for each added passenger, besides counting it here.
 * @param onMinusClick Called for each removed passenger, besides counting it here.
 * @param isShowButton Whether the confirm button is shown; without it each step is passed on only
 * through [onPlusClick] and [onMinusClick].
 */
class PassengersDrawerScreen(
    private val isPlusOneServiceEnabled: Boolean,
    private val onSubmitPassengers: () -> Unit = {},
    private val onRequestRideClick: () -> Unit = {},
    private val isProposalsListUpdateState: Boolean = false,
    private val onPlusClick: (() -> Unit)? = null,
    private val onMinusClick: (() -> Unit)? = null,
    private val isShowButton: Boolean = true,
) : DrawerScreen.Modal() {

    // The title reuses the passenger chip's accessibility string, with the same horizontal padding
    // as the content below.
    @Composable
    override fun title() {
        Text(
            modifier = Modifier.padding(horizontal = HORIZONTAL_PADDING, vertical = 16.dp),
            text = stringResource(R.string.talkback_passenger_chip),
            style = MaterialTheme.typography.h6,
        )
    }

    @Composable
    override fun Content() {
        // viewModel() scopes the view model to the nearest ViewModelStoreOwner, so reopening the
        // drawer under the same owner finds the same state.
        val viewModel: ExtraPassengersViewModel = viewModel()
        val context = LocalContext.current
        // Keyed on the flag, so the view model is told again only if the drawer is recomposed with
        // a different value.
        LaunchedEffect(isProposalsListUpdateState) {
            viewModel.setProposalListState(isProposalsListUpdateState)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = HORIZONTAL_PADDING)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The chosen stepper returns its count during composition, and the button's lambda
            // captures the value from the latest recomposition, so a tap applies the count on
            // screen.
            val passengerCount = if (isPlusOneServiceEnabled) {
                PlusOneTypesContent(viewModel)
            } else {
                PassengerCountContent(viewModel)
            }
            if (isShowButton) {
                Spacer(modifier = Modifier.height(8.dp))
                // Nothing is marked or sent until applyPassengerSelection calls back; when it
                // does, the step is marked done before any callback runs.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("passengersConfirmButton"),
                    onClick = {
                        viewModel.applyPassengerSelection(
                            passengerCount = passengerCount,
                            onClick = {
                                ExtraPassengersRepository.createRepository(context).setPassengersStepCompleted(true)
                                onSubmitPassengers()
                                if (!isProposalsListUpdateState) {
                                    // onSubmitPassengers has already run in both branches; only
                                    // the follow-up differs between requesting the ride and asking
                                    // again for proposals.
                                    onRequestRideClick()
                                } else {
                                    // From the proposals list, the new selection triggers a fresh
                                    // multi-leg proposal request with payload true instead of a
                                    // ride request.
                                    TripStateMachine.getInstance().dispatch(
                                        Event.Builder(OnPrescheduleMultiLegRequestProposalEvent::class.java).setPayload(true)
                                    )
                                }
                            },
                            isPlusOneType = isPlusOneServiceEnabled,
                        )
                    },
                ) {
                    Text(text = stringResource(R.string.confirm))
                }
            }
        }
    }

    /**
     * One stepper for the whole count, from 1 to the most the service allows. Returns the count
     * chosen.
     */
    @Composable
    private fun PassengerCountContent(viewModel: ExtraPassengersViewModel): Int {
        // Seeded from the view model only once; after that, only this stepper's own steps change
        // it, not later changes to viewModel.passengerCount.
        var count by remember { mutableIntStateOf(viewModel.passengerCount) }
        val context = LocalContext.current
        // The singular string is used only for a count of exactly 1, so 3 takes the plural string
        // with 3.
        val label = passengersLabel(context, count)
        // The count stays within 1 and maxPassengersCount inclusive: with a maximum of 4 at 4,
        // plus is disabled. On each step the view model gets the count before the step, the local
        // count then moves, and the outer callback runs last. The spoken descriptions give the
        // count after the step, so at 2 the minus button says 1.
        PassengerStepper(
            title = stringResource(R.string.talkback_passenger_chip),
            subtitle = null,
            valueText = label,
            canDecrement = count > 1,
            canIncrement = count < viewModel.maxPassengersCount,
            decrementDescription = stringResource(R.string.talkback_pu_remove_passenger, count - 1),
            incrementDescription = stringResource(R.string.talkback_pu_add_passenger, count + 1),
            onDecrement = {
                viewModel.decrementPassengers(count)
                count -= 1
                onMinusClick?.invoke()
            },
            onIncrement = {
                viewModel.incrementPassengers(count)
                count += 1
                onPlusClick?.invoke()
            },
        )
        // Returns the count on screen, which confirm then applies.
        return count
    }

    /**
     * One stepper per passenger type and item of the current selection, each within the type's
     * bounds and all passengers together within the most the service allows. The types are loaded
     * first when there is no selection yet. Returns the number of passengers chosen.
     */
    @Composable
    private fun PlusOneTypesContent(viewModel: ExtraPassengersViewModel): Int {
        val manager = PlusOneTypeManager.getInstance()
        // The selection object is remembered once; steps change its types in place, so this state
        // does not change and recomposition comes from revision instead.
        var selection by remember { mutableStateOf(manager.currentSelection) }
        val isLoading by viewModel.loadingState.collectAsState()
        // Serves only to trigger recomposition after the in-place edits; its value is never used
        // for counting.
        var revision by remember { mutableIntStateOf(0) }

        // Runs once per entry into composition and loads nothing when a selection already exists.
        // The third callback reads the manager's selection again, and setting that state
        // recomposes the drawer with the types.
        LaunchedEffect(Unit) {
            if (selection == null) {
                viewModel.loadPlusOneTypes(
                    ExtraPassengersViewModel.PassengersSource.BookingFlow,
                    { },
                    { selection = manager.currentSelection },
                    { },
                )
            }
        }

        // Passenger types come first and item types after them, so items are listed below
        // passengers.
        val types = selection?.plusOneTypesPassengers.orEmpty() + selection?.plusOneTypesItems.orEmpty()
        if (types.isEmpty()) {
            // With no types, the spinner shows only while loading or before any selection exists;
            // a loaded selection without types shows nothing.
            if (isLoading || selection == null) {
                CircularProgressIndicator()
            }
            // With nothing to pick, the view model's count is returned, so confirm applies the
            // count it already holds.
            return viewModel.passengerCount
        }

        // Counted again on each step, as the types are counted in place.
        val passengers = revision.let { PlusOneTypeManager.countPassengers(selection?.plusOneTypesPassengers) }
        types.forEach { type ->
            val current = type.currentPassengersCount
            // Items are not counted toward the total, so their plus button stays enabled at the
            // limit: with a maximum of 4 and 4 passengers, every passenger plus is disabled but an
            // item's is not.
            val atTotalLimit = !type.isItem && passengers >= viewModel.maxPassengersCount
            // A type with null bounds gets 0 as its minimum and no maximum. The spoken
            // descriptions use the passenger total after the step, so with 3 passengers they say 2
            // and 4.
            PassengerStepper(
                title = type.title.orEmpty(),
                subtitle = type.subtitle,
                valueText = current.toString(),
                canDecrement = current > (type.minPassengersCount ?: 0),
                canIncrement = current < (type.maxPassengersCount ?: Int.MAX_VALUE) && !atTotalLimit,
                decrementDescription = stringResource(R.string.talkback_pu_remove_passenger, passengers - 1),
                incrementDescription = stringResource(R.string.talkback_pu_add_passenger, passengers + 1),
                onDecrement = {
                    stepType(viewModel, type, passengers, -1)
                    revision++
                    onMinusClick?.invoke()
                },
                onIncrement = {
                    stepType(viewModel, type, passengers, 1)
                    revision++
                    onPlusClick?.invoke()
                },
            )
        }
        // Counted from the passenger types only, so items never add to the count returned.
        return PlusOneTypeManager.countPassengers(selection?.plusOneTypesPassengers)
    }

    // Passenger types tell the view model the total before the step, while items change only their
    // own count. The type is changed in place, which is why callers bump revision afterwards.
    private fun stepType(viewModel: ExtraPassengersViewModel, type: PlusOneType, passengers: Int, step: Int) {
        if (!type.isItem) {
            if (step > 0) viewModel.incrementPassengers(passengers) else viewModel.decrementPassengers(passengers)
        }
        type.currentPassengersCount = type.currentPassengersCount + step
    }

    // Only a count of exactly 1 takes the singular string; 0 would take the plural one.
    private fun passengersLabel(context: android.content.Context, count: Int): String =
        if (count == 1) {
            context.getString(R.string.single_passenger, count)
        } else {
            context.getString(R.string.multiple_passengers, count)
        }

    // One row: the title and an optional subtitle take the free width, then come minus, the value
    // and plus. A null or blank subtitle is left out.
    @Composable
    private fun PassengerStepper(
        title: String,
        subtitle: String?,
        valueText: String,
        canDecrement: Boolean,
        canIncrement: Boolean,
        decrementDescription: String,
        incrementDescription: String,
        onDecrement: () -> Unit,
        onIncrement: () -> Unit,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, style = MaterialTheme.typography.body1)
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.onSurface.copy(alpha = SUBTITLE_ALPHA),
                    )
                }
            }
            StepButton("-", decrementDescription, canDecrement, onDecrement)
            // The value keeps at least 40dp of width, so short values take the same room and the
            // buttons stay in place.
            Text(
                modifier = Modifier.widthIn(min = 40.dp),
                text = valueText,
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center,
            )
            StepButton("+", incrementDescription, canIncrement, onIncrement)
        }
    }

    @Composable
    private fun StepButton(sign: String, description: String, enabled: Boolean, onClick: () -> Unit) {
        // The sign is the visible label, and the semantics description gives screen readers the
        // count the step leads to.
        OutlinedButton(
            modifier = Modifier.semantics { contentDescription = description },
            enabled = enabled,
            onClick = onClick,
        ) {
            Text(text = sign)
        }
    }

    private companion object {
        /**
         * Shared by the title and the content, so both line up at the same inset.
         */
        val HORIZONTAL_PADDING = 16.dp
        /**
         * The subtitle uses the on-surface colour with its alpha set to 0.6.
         */
        const val SUBTITLE_ALPHA = 0.6f
    }
}
