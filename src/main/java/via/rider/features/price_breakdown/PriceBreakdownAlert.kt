/*
 * Shows a proposal's price breakdown in a Material AlertDialog driven by PriceBreakDownViewModel.
 * The dialog asks the view model to load the breakdown, then draws whichever request state the
 * view model holds.
 */
package via.rider.features.price_breakdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.viewmodel.RequestState

/**
 * The price breakdown of a proposal in an alert: loaded when shown, its lines and total once
 * loaded, the server's message when loading failed. Any dismissal calls [onDismiss].
 */
@Composable
fun priceBreakdownAlert(
    priceBreakdown: PriceBreakdown,
    onDismiss: () -> Unit,
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so reopening the
    // alert within the same owner reuses that instance and its last state.
    val viewModel = viewModel<PriceBreakDownViewModel>()
    // Keyed on priceBreakdown: a different breakdown cancels the running effect and requests
    // again, while recomposing with an equal one does not reload.
    LaunchedEffect(priceBreakdown) {
        viewModel.requestPriceBreakdown(priceBreakdown.data)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(text = stringResource(R.string.ok)) }
        },
        text = {
            when (val state = viewModel.state.value) {
                is RequestState.LoadedState -> PriceBreakdownLines(state.data)
                is RequestState.UiResultError ->
                    Text(text = state.error.message ?: stringResource(via.rider.infra.R.string.error_server))
                else -> CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            }
        },
    )
}

/**
 * Draws the visible lines as label and amount rows, with main lines in bold, then the total alone
 * at the right.
 */
@Composable
private fun PriceBreakdownLines(breakdown: PriceBreakdownUiState) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // visibleItems already drops lines with a blank label or amount, so an item with a price
        // but no message is not drawn.
        breakdown.visibleItems.forEach { item ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = item.message.orEmpty(), fontWeight = if (item.mainLine) FontWeight.Bold else FontWeight.Normal)
                Text(text = item.price.orEmpty(), fontWeight = if (item.mainLine) FontWeight.Bold else FontWeight.Normal)
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            Text(text = breakdown.total, style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.Bold)
        }
    }
}
