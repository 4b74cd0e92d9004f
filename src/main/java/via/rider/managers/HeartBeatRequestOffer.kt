package via.rider.managers

/**
 * Represents a request to offer a ride option from the heartbeat to the app.
 *
 * @property proposalId Identifier for the proposal, or null if there is none.
 */

data class HeartBeatRequestOffer(
    val proposalId: Long?,
)
