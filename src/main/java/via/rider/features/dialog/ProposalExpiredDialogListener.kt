/*
 * The navigator wires these three calls to the expiry dialog's ok, cancel and dismiss callbacks.
 */
package via.rider.features.dialog

/**
 * Answers to the "proposal expired" dialog: refresh the proposals, leave the proposal flow, or
 * the dialog was closed without an answer.
 */
interface ProposalExpiredDialogListener {
    fun onRefreshProposals()

    fun onCancelProposal()

    fun onDismissed()
}
