package via.rider.features.proposal.model.dialogs

import android.content.res.Resources
import via.rider.features.dialog.models.AnnouncementDialog
import via.rider.infra.R

/**
 * The cancel action is wired to the positive button and contacting support to the negative one,
 * and clicks do not dismiss the dialog by themselves.
 */
class AccountInactiveErrorDialog(
    resources: Resources,
    message: String,
    onContactViaClick: () -> Unit,
    onCancelClick: () -> Unit,
) : AnnouncementDialog(
    identifier = "account_inactive_error_dialog",
    preventDismissOnClicks = true,
    title = resources.getString(R.string.app_name),
    message = message,
    negativeButtonText = resources.getString(ridewithvia.RMVOnDemand.R.string.contact_via),
    negativeButtonClick = onContactViaClick,
    positiveButtonText = resources.getString(ridewithvia.RMVOnDemand.R.string.cancel),
    positiveButtonClick = onCancelClick,
)
