/*
 * Gives Java callers a static entry point that forwards a finished multi-leg action, which may be
 * null, to the shared ProposalActionHandler instance.
 */
package via.rider.features.proposal.usecase

/**
 * Runs the action the server attached to a finished multi-leg proposal; without one, the
 * proposals drawer is shown again. See [ProposalActionHandler].
 */
object MultiLegFinishedActionHandler {
    @JvmStatic
    fun handle(multiLegFinishedAction: String?) {
        ProposalActionHandler.instance.handleMultiLegFinishedAction(multiLegFinishedAction)
    }
}
