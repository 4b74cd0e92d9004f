/*
 * Declares one getter and nothing else, so the navigator is all a holder of this entry point can
 * obtain.
 */
package via.rider.features.dialog

/**
 * Activity-scoped entry point handing out the activity's proposal dialog navigator.
 */
interface DialogEntryPoint {
    fun getProposalDialogNavigator(): ProposalDialogNavigator
}
