/*
 * Renders the footer below the proposals list, plus two smaller pieces. proposalFooter stacks an
 * optional countdown row, a row with the tappable payment method and the passenger chip, and the
 * full-width booking button. Which parts show depends on the proposal type string, the passengers
 * state, the timer inputs and the button text. ProposalFooter prints a payment method's title, and
 * ProposalFooterPassengers prints an icon with a singular or plural passenger count.
 */
package via.rider.features.proposal.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.ui.PassengerChip
import via.rider.features.extra_passengers.state.PassengersState
import via.rider.features.extra_passengers.state.SinglePassengerState
import via.rider.features.payment_methods.model.PaymentMethodUiModel

/**
 * The proposals drawer's footer: the countdown of expiring proposals, the payment method and the
 * passengers' chip, which opens the passengers drawer for these proposals, and the booking button
 * labelled [text]. Proposals shown as a route
 * ("multi_leg_public_transportation", "multi_providers") are not paid here, so their footer has
 * no payment method. The button works while a proposal is selected and still offered
 * ([hasAlternativeDepartures]).
 */
@Composable
fun proposalFooter(
    text: String?,
    paymentMethod: PaymentMethodUiModel?,
    passengerCount: Int,
    state: PassengersState,
    proposalType: String?,
    onPaymentMethodClicked: () -> Unit,
    onBookingTap: () -> Unit,
    hasAlternativeDepartures: State<Boolean>,
    isTimerActive: State<Boolean>,
    timerRemaining: Int,
    timerProgress: Float,
) {
    // The match is exact; a null or any other type counts as not a route and keeps the payment
    // method.
    val isRoute = proposalType == "multi_leg_public_transportation" || proposalType == "multi_providers"
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Both conditions are needed, so an active timer at 0 hides the row. The value is split
        // into minutes and seconds, e.g. 75 shows "1:15" and 9 shows "0:09".
        if (isTimerActive.value && timerRemaining > 0) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // timerProgress is passed straight through, so the caller decides its 0 to 1 value
                // and which way it runs.
                LinearProgressIndicator(progress = timerProgress, modifier = Modifier.weight(1f))
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "%d:%02d".format(timerRemaining / 60, timerRemaining % 60),
                    style = MaterialTheme.typography.caption,
                )
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The payment method needs a non-route type and a non-null method; tapping anywhere in
            // the column calls onPaymentMethodClicked.
            if (!isRoute && paymentMethod != null) {
                Column(modifier = Modifier.clickable(onClick = onPaymentMethodClicked)) {
                    Text(text = stringResource(R.string.proposal_paying_with_title), style = MaterialTheme.typography.caption)
                    ProposalFooter(paymentMethod = paymentMethod)
                }
            }
            // The weighted spacer pushes the passenger chip to the row's right edge even when no
            // payment method is shown.
            Spacer(modifier = Modifier.weight(1f))
            // The chip shows only when the state is not SinglePassengerState, and its text is the
            // raw count.
            if (state !is SinglePassengerState) {
                PassengerChip(text = passengerCount.toString(), isProposalsListState = true)
            }
        }
        // The button is disabled when there is no label or hasAlternativeDepartures is false. A
        // null label also draws an empty button.
        Button(
            onClick = onBookingTap,
            enabled = text != null && hasAlternativeDepartures.value,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(text = text.orEmpty())
        }
    }
}

/**
 * The payment method a ride is paid with.
 */
@Composable
fun ProposalFooter(paymentMethod: PaymentMethodUiModel) {
    Text(text = paymentMethod.title, style = MaterialTheme.typography.body2, fontWeight = FontWeight.Bold)
}

/**
 * The number of passengers of a ride.
 */
@Composable
fun ProposalFooterPassengers(passengerCount: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(R.drawable.ic_plex_passenger_24),
            contentDescription = stringResource(R.string.talkback_passenger_chip),
            modifier = Modifier.size(20.dp),
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = if (passengerCount == 1) {
                stringResource(R.string.single_passenger, passengerCount)
            } else {
                stringResource(R.string.multiple_passengers, passengerCount)
            },
            style = MaterialTheme.typography.body2,
        )
    }
}
