/*
 * Gives Java callers a static dispatch that forwards any action name, which may be null, to the
 * same handler method MultiLegFinishedActionHandler uses.
 */
package via.rider.features.proposal.usecase

/**
 * Runs a proposal flow action by its server name ("RESET_TO_INITIAL", "CLOSE_PROPOSALS",
 * "RESET_TO_DROPOFF", "REQUEST_PROPOSALS_AGAIN"); see [ProposalActionHandler].
 */
object ProposalActionsUseCase {
    @JvmStatic
    fun dispatch(action: String?) {
        ProposalActionHandler.instance.handleMultiLegFinishedAction(action)
    }
}
