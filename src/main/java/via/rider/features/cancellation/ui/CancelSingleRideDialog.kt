package via.rider.features.cancellation.ui

import android.content.Context
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.drawer.AnnouncementStyle
import via.rider.features.dialog.models.AnnouncementDialog

/**
 * Asks to confirm cancelling one scheduled ride. The cancel button shows [buttonText] when the
 * server gave one (e.g. with the fee), else the default text.
 */
class CancelSingleRideDialog(
    context: Context,
    title: String?,
    message: String?,
    buttonText: String?,
    onConfirm: () -> Unit,
    onDecline: () -> Unit,
    isCancellable: Boolean,
) : AnnouncementDialog(
    tag = "cancel_single_ride_dialog",
    isCancellable = isCancellable,
    title = title,
    message = message,
    style = AnnouncementStyle.IMPORTANT,
    primaryButtonText = buttonText?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.cancel_ride_yes),
    onPrimaryButtonClick = onConfirm,
    secondaryButtonText = context.getString(R.string.keep_current_ride),
    onSecondaryButtonClick = onDecline,
)
