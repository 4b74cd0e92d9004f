/*
 * Closes the proposal drawer through the view model's drawer router when invoked.
 */
package via.rider.viewmodel

internal class DrawerDismissAction(private val model: ProposalViewModel) : Function0<Unit> {
    override fun invoke() {
        model.getProposalDrawerRouter().dismiss()
    }
}
