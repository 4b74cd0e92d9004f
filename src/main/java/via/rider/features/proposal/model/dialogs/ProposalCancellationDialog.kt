package via.rider.features.proposal.model.dialogs

import android.content.res.Resources
import ridewithvia.RMVOnDemand.R
import via.rider.features.dialog.models.AnnouncementDialog

/**
 * Confirming with yes runs the primary callback through the secondary button, while no runs the
 * secondary through the primary; the dialog cannot be cancelled by tapping outside it, and
 * onDismissed handles other dismissal.
 */
class ProposalCancellationDialog(
    resources: Resources,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
    onDismissed: () -> Unit,
) : AnnouncementDialog(
    tag = "proposal_cancellation_dialog",
    isCancellable = false,
    secondaryButtonText = resources.getString(via.rider.infra.R.string.yes),
    onSecondaryButtonClick = onPrimaryButtonClick,
    primaryButtonText = resources.getString(via.rider.infra.R.string.no),
    onPrimaryButtonClick = onSecondaryButtonClick,
    onDismissed = onDismissed,
    message = resources.getString(R.string.proposal_expired),
)
