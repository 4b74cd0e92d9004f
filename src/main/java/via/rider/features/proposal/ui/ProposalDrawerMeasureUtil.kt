/*
 * Builds composables used to measure the drawer's two slots, keyed "list" and "footer". They reuse
 * the same list and footer composables the drawer shows, with every callback a no-op. The list
 * gets a selection fixed at null. The footer gets no button text, an inactive timer and a false
 * alternative-departures state, so only layout is exercised, not behaviour.
 */
package via.rider.features.proposal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import via.rider.components.passengers.ExtraPassengersViewModel
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.model.ProposalSections

/**
 * What the proposals drawer measures before it is shown, by slot: "list" (the sections) and
 * "footer" (the footer as it shows the selected payment method and the passengers).
 */
object ProposalDrawerMeasureUtil {

    fun measurables(
        sections: ProposalSections,
        selectedPaymentMethod: PaymentMethodUiModel?,
        proposalTypeSelected: String?,
        viewModel: ExtraPassengersViewModel,
    ): Map<String, @Composable () -> Unit> = mapOf(
        "list" to {
            // A fresh flow fixed at null, so no card is outlined while measuring.
            proposalDrawerContent(
                sections = sections,
                selectedCardId = MutableStateFlow<ProposalId?>(null),
                onProposalCardSelected = {},
                onMoreInfoClick = {},
                onActionClicked = {},
            )
        },
        "footer" to {
            // The passenger count and state are read from the view model when this lambda
            // composes. The countdown row stays hidden because the timer is inactive and has 0
            // seconds left.
            proposalFooter(
                text = null,
                paymentMethod = selectedPaymentMethod,
                passengerCount = viewModel.passengerCount,
                state = viewModel.passengersState,
                proposalType = proposalTypeSelected,
                onPaymentMethodClicked = {},
                onBookingTap = {},
                hasAlternativeDepartures = mutableStateOf(false),
                isTimerActive = mutableStateOf(false),
                timerRemaining = 0,
                timerProgress = 0f,
            )
        },
    )
}
