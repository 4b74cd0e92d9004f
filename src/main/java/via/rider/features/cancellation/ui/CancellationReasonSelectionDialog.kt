package via.rider.features.cancellation.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.fragment.app.FragmentActivity
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCtaButton
import ridewithvia.RMVOnDemand.R
import via.rider.analytics.logs.cancellation.CancellationReasonClick
import via.rider.analytics.logs.cancellation.CancellationReasonScreenClickAnalyticsLog
import via.rider.analytics.logs.cancellation.CancellationReasonScreenImpressionAnalyticsLog
import via.rider.features.cancellation.CancelReasonType
import via.rider.features.cancellation.CancellationReason
import via.rider.features.dialog.ViaBaseDialog
import via.rider.features.dialog.ViaBottomSheetDialog

/**
 * Asks why the rider cancels, from the reasons of [cancelReasonType].
 *
 * @param message shown under the title when given.
 * @param onCancelSuccess gets the chosen reason when the rider continues with the cancellation.
 * @param deleteRide runs when the rider backs out and keeps the ride.
 * @param changeUserCancelReasons runs when the dialog is closed without an answer.
 */
class CancellationReasonSelectionDialog(
    private val activity: FragmentActivity,
    private val message: String? = null,
    private val cancelReasonType: CancelReasonType,
    private val onCancelSuccess: (CancellationReason) -> Unit,
    private val deleteRide: () -> Unit,
    private val changeUserCancelReasons: () -> Unit,
) : ViaBaseDialog(activity) {

    override fun getDialogTag(): String = "CancellationReasonSelectionDialog"

    @Composable
    override fun Content() {
        val context = LocalContext.current
        val reasons = remember { cancelReasonType.reasons { context.getString(it) } }
        val selected = remember { mutableStateOf<Int?>(null) }

        LaunchedEffect(Unit) {
            CancellationReasonScreenImpressionAnalyticsLog(reasons.size).track()
        }

        ViaBottomSheetDialog(
            onDismissRequest = {
                CancellationReasonScreenClickAnalyticsLog(reasons.size, CancellationReasonClick.CLOSE).track()
                changeUserCancelReasons()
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
                        text = stringResource(R.string.cancellation_reason_title),
                        style = AppTheme.typography.headline,
                    )
                    if (!message.isNullOrEmpty()) {
                        Spacer(modifier = Modifier.height(AppTheme.spacing.small))
                        Text(text = message, style = AppTheme.typography.body)
                    }
                    Spacer(modifier = Modifier.height(AppTheme.spacing.medium))
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        reasons.forEachIndexed { index, reason ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(role = Role.RadioButton) { selected.value = index }
                                    .padding(vertical = AppTheme.spacing.small),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                RadioButton(
                                    selected = selected.value == index,
                                    onClick = { selected.value = index },
                                )
                                Spacer(modifier = Modifier.width(AppTheme.spacing.small))
                                Text(text = reason.text, style = AppTheme.typography.body)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(AppTheme.spacing.large))
                    PlexCtaButton(
                        text = stringResource(R.string.cancel_ride_yes),
                        buttonColors = PlexButtonDefaults.primaryColors(),
                        enabled = selected.value != null,
                        onClick = {
                            val index = selected.value ?: return@PlexCtaButton
                            val reason = reasons[index]
                            CancellationReasonScreenClickAnalyticsLog(
                                reasons.size,
                                CancellationReasonClick.CONTINUE,
                                reason.text,
                                index,
                            ).track()
                            show(activity)
                            onCancelSuccess(reason)
                        },
                    )
                    Spacer(modifier = Modifier.height(AppTheme.spacing.medium))
                    PlexCtaButton(
                        text = stringResource(R.string.keep_current_ride),
                        buttonColors = PlexButtonDefaults.secondaryColors(),
                        onClick = {
                            CancellationReasonScreenClickAnalyticsLog(reasons.size, CancellationReasonClick.KEEP_RIDE).track()
                            show(activity)
                            deleteRide()
                        },
                    )
                }
            },
            backgroundColor = AppTheme.colors.background,
        )
    }
}
