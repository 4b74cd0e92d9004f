package via.rider.features.proposal.model.dialogs

import android.content.res.Resources
import ridewithvia.RMVOnDemand.R
import via.rider.features.dialog.models.AnnouncementDialog

/**
 * Confirming with yes runs the primary callback through the negative button, while no runs the
 * secondary through the positive; clicks do not auto-dismiss, and onDismissed handles other
 * dismissal.
 */
class ProposalCancellationDialog(
    resources: Resources,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
    onDismissed: () -> Unit,
) : AnnouncementDialog(
    identifier = "proposal_cancellation_dialog",
    preventDismissOnClicks = true,
    negativeButtonText = resources.getString(via.rider.infra.R.string.yes),
    negativeButtonClick = onPrimaryButtonClick,
    positiveButtonText = resources.getString(via.rider.infra.R.string.no),
    positiveButtonClick = onSecondaryButtonClick,
    onDismiss = onDismissed,
    message = resources.getString(R.string.proposal_expired),
)
