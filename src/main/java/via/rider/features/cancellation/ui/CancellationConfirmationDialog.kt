package via.rider.features.cancellation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCtaButton
import ridewithvia.RMVOnDemand.R
import via.rider.features.dialog.ViaBaseDialog
import via.rider.features.dialog.ViaBottomSheetDialog

/**
 * Asks to confirm cancelling the ride in progress, telling the fee when there is one.
 * [onCancelSuccess] runs when the rider confirms; [onDismiss] whenever the dialog closes without.
 */
class CancellationConfirmationDialog(
    private val activity: FragmentActivity,
    private val cancellationFee: String?,
    private val onCancelSuccess: () -> Unit,
    private val onDismiss: () -> Unit,
) : ViaBaseDialog(activity) {

    override fun getDialogTag(): String = "CancellationConfirmationDialog"

    @Composable
    override fun Content() {
        ViaBottomSheetDialog(
            onDismissRequest = {
                onDismiss()
                show(activity)
            },
            cancellable = true,
            content = {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(AppTheme.spacing.medium),
                    verticalArrangement = Arrangement.Bottom,
                ) {
                    Text(
                        text = stringResource(R.string.cancel_ride_dialog_header),
                        style = AppTheme.typography.headline,
                    )
                    Spacer(modifier = Modifier.height(AppTheme.spacing.small))
                    Text(
                        text = if (cancellationFee.isNullOrEmpty()) {
                            stringResource(R.string.are_you_sure_cancel_ride)
                        } else {
                            stringResource(R.string.cancel_ride_for_fee, cancellationFee)
                        },
                        style = AppTheme.typography.body,
                    )
                    Spacer(modifier = Modifier.height(AppTheme.spacing.large))
                    PlexCtaButton(
                        text = stringResource(R.string.cancel_ride_yes),
                        buttonColors = PlexButtonDefaults.primaryColors(),
                        onClick = {
                            onCancelSuccess()
                            show(activity)
                        },
                    )
                    Spacer(modifier = Modifier.height(AppTheme.spacing.medium))
                    PlexCtaButton(
                        text = stringResource(R.string.keep_current_ride),
                        buttonColors = PlexButtonDefaults.secondaryColors(),
                        onClick = {
                            onDismiss()
                            show(activity)
                        },
                    )
                }
            },
            backgroundColor = AppTheme.colors.background,
        )
    }
}
