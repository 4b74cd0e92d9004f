/*
 * Shows a bottom-sheet dialog in which a rider cancels either this ride of a recurring series or,
 * after ticking a checkbox, the whole series. The dialog class passes its constructor values to a
 * private composable, which stacks a header, a checkbox body and a two-button footer. One
 * remembered Boolean state is shared between the body, which toggles it, and the footer, which
 * reads it to word the cancel button and to pass to onCancelRide. The cancel button, the keep
 * button and a dismiss request on the sheet all call onDismiss with the hosting FragmentActivity.
 */
package via.rider.features.cancellation.ui

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity

import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCheckbox
import com.pelvevan.design_system.atom.PlexCtaButton
import com.pelvevan.design_system.molecule.PlexCell

import ridewithvia.RMVOnDemand.R

import via.rider.features.dialog.ViaBaseDialog
import via.rider.features.dialog.ViaBottomSheetDialog
import via.rider.util.findFragmentActivity

/**
 * Asks whether to cancel only this ride of a recurring series or the whole series;
 * [onCancelRide] gets true for the whole series. [cancellationFee] is the fee text shown on the
 * cancel button, if any.
 */
class CancelRecurringRideDialog(
    context: Context,
    private val dialogMessage: String,
    private val cancellationFee: String?,
    private val onCancelRide: (Boolean) -> Unit,
) : ViaBaseDialog(context) {

    override fun getDialogTag(): String = "CancelRecurringRideDialog"

    @Composable
    override fun Content() {
        // The caller's onCancelRide is passed through unchanged, so it receives the series flag
        // straight from the footer's click.
        CancelRecurringRideDialogComposable(
            dialogMessage = dialogMessage,
            cancellationFee = cancellationFee,
            onCancelRide = onCancelRide,
            // The dialog is showing, so show() closes it.
            onDismiss = { activity -> show(activity) },
        )
    }
}

/**
 * Cancellation dialog for recurring scheduled rides.
 */
@Composable
private fun CancelRecurringRideDialogComposable(
    dialogMessage: String,
    cancellationFee: String?,
    onCancelRide: (Boolean) -> Unit,
    onDismiss: (FragmentActivity) -> Unit,
) {
    val context = LocalContext.current
    // If the composition's context does not resolve to a FragmentActivity, the composable returns
    // before drawing anything, so no sheet appears and neither callback can fire.
    val activity = context.findFragmentActivity() ?: return
    // Starts false, so the default choice is cancelling only this ride. remember keeps the value
    // across recompositions, but it starts at false again if this composable leaves composition
    // and comes back.
    val shouldCancelAllRides = remember { mutableStateOf(false) }

    // A dismiss request on the sheet goes through the same onDismiss as the keep button, so
    // dismissing it this way never calls onCancelRide.
    ViaBottomSheetDialog(
        onDismissRequest = { onDismiss(activity) },
        cancellable = true,
        content = {
            Column(
                modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start,
            ) {
                CancelRecurringRideDialogHeader(dialogMessage = dialogMessage)
                // The body and the footer get the same MutableState instance, so ticking the box
                // in the body recomposes the footer and updates the cancel button's text.
                CancelRecurringRideDialogBody(shouldCancelAllRides = shouldCancelAllRides)
                CancelRecurringRideDialogFooter(
                    cancellationFee = cancellationFee,
                    context = context,
                    shouldCancelAllRides = shouldCancelAllRides,
                    onCancelRide = onCancelRide,
                    onDismiss = onDismiss,
                    activity = activity,
                )
            }
        },
        backgroundColor = AppTheme.colors.background,
    )
}

@Composable
private fun CancelRecurringRideDialogHeader(dialogMessage: String) {
    // The headline has zero bottom padding, so the gap between it and the message comes only from
    // the message's small top padding.
    Text(
        text = stringResource(id = R.string.cancel_ride_dialog_header),
        modifier =
            Modifier.padding(
                start = AppTheme.spacing.medium,
                top = AppTheme.spacing.extraLarge,
                end = AppTheme.spacing.medium,
                bottom = 0.dp,
            ),
        style = AppTheme.typography.headline,
    )

    Text(
        text = dialogMessage,
        modifier =
            Modifier.padding(
                start = AppTheme.spacing.medium,
                top = AppTheme.spacing.small,
                end = AppTheme.spacing.medium,
                bottom = AppTheme.spacing.medium,
            ),
        style = AppTheme.typography.body,
    )
}

@Composable
private fun CancelRecurringRideDialogBody(shouldCancelAllRides: MutableState<Boolean>) {
    // The same shape is used to clip the cell and as the cell's own shape, so the clipped area
    // matches the drawn border.
    val cornerShape = RoundedCornerShape(AppTheme.spacing.large)
    val togglePaddingModifier = Modifier.padding(bottom = AppTheme.spacing.extraLarge)
    Box(modifier = togglePaddingModifier) {
        // Flips the value rather than setting it to true, so a second tap on the cell unticks the
        // box again.
        val toggleToCancelAllRides = { shouldCancelAllRides.value = !shouldCancelAllRides.value }
        // Both a tap on the whole cell and the checkbox's own change handler write the same state.
        // Because clip comes before clickable in the modifier chain, the press ripple is drawn
        // inside the rounded corners.
        PlexCell(
            modifier =
                Modifier
                    .padding(AppTheme.spacing.medium)
                    .clip(cornerShape)
                    .clickable(onClick = toggleToCancelAllRides),
            containerColor = AppTheme.colors.surface,
            borderStroke = BorderStroke(1.dp, AppTheme.colors.outline),
            shape = cornerShape,
            leadingContent = {
                PlexCheckbox(
                    checked = shouldCancelAllRides.value,
                    onCheckedChange = { shouldCancelAllRides.value = it },
                )
            },
            title = { Text(text = stringResource(id = R.string.cancel_all_rides)) },
            contentPadding = PaddingValues(AppTheme.spacing.medium),
        )
    }
}

/**
 * Takes a Context so that buildCancelButtonText, which is not composable, can resolve strings with
 * getString.
 */
@Composable
private fun CancelRecurringRideDialogFooter(
    cancellationFee: String?,
    context: Context,
    shouldCancelAllRides: MutableState<Boolean>,
    onCancelRide: (Boolean) -> Unit,
    onDismiss: (FragmentActivity) -> Unit,
    activity: FragmentActivity,
) {
    Column(
        modifier =
            Modifier
                .wrapContentHeight()
                .padding(
                    start = AppTheme.spacing.medium,
                    top = 0.dp,
                    end = AppTheme.spacing.medium,
                    bottom = AppTheme.spacing.large,
                ),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // The label is rebuilt on every recomposition from the current state. For example, a fee
        // of "5" with the box ticked gives the series-for-fee string, and with the box unticked
        // the single-ride-for-fee string. A null or empty fee gives the generic yes text either
        // way. The click reads the state at click time and calls onCancelRide before onDismiss.
        PlexCtaButton(
            text = buildCancelButtonText(cancellationFee, context, shouldCancelAllRides.value),
            buttonColors = PlexButtonDefaults.primaryColors(),
            onClick = {
                onCancelRide(shouldCancelAllRides.value)
                onDismiss(activity)
            },
        )
        Spacer(modifier = Modifier.height(AppTheme.spacing.large))
        // Only dismisses the dialog, so the ride stays booked and the checkbox state is discarded.
        PlexCtaButton(
            text = stringResource(R.string.keep_current_ride),
            buttonColors = PlexButtonDefaults.secondaryColors(),
            onClick = { onDismiss(activity) },
        )
    }
}

/**
 * Builds the cancel button text based on whether it's a one-off cancellation or recurring series.
 * Includes the cancellation fee if applicable.
 */
private fun buildCancelButtonText(
    cancellationFee: String?,
    context: Context,
    shouldCancelAllRides: Boolean,
): String =
    if (cancellationFee.isNullOrEmpty()) {
        // No fee given - show generic button text without fee
        context.getString(R.string.cancel_ride_yes)
    } else if (shouldCancelAllRides) {
        // Recurring series cancellation
        context.getString(R.string.cancel_ride_series_for_fee, cancellationFee)
    } else {
        // One-off cancellation
        context.getString(R.string.cancel_ride_for_fee, cancellationFee)
    }
