package via.rider.features.proposal.model.dialogs

import android.content.res.Resources
import via.rider.features.dialog.models.AnnouncementDialog
import via.rider.infra.R

/**
 * The cancel action is wired to the primary button and contacting support to the secondary one,
 * and the dialog cannot be cancelled by tapping outside it.
 */
class AccountInactiveErrorDialog(
    resources: Resources,
    message: String,
    onContactViaClick: () -> Unit,
    onCancelClick: () -> Unit,
) : AnnouncementDialog(
    tag = "account_inactive_error_dialog",
    isCancellable = false,
    title = resources.getString(R.string.app_name),
    message = message,
    secondaryButtonText = resources.getString(ridewithvia.RMVOnDemand.R.string.contact_via),
    onSecondaryButtonClick = onContactViaClick,
    primaryButtonText = resources.getString(ridewithvia.RMVOnDemand.R.string.cancel),
    onPrimaryButtonClick = onCancelClick,
)
