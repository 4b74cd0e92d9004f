package via.rider.features.proposal.model

/**
 * The heading of the proposals list: when the ride is asked for ([title], e.g. "Now" or
 * "Depart at") and the chosen time ([subtitle]); hidden when scheduling is off.
 */
data class ScheduleHeaderUiModel(
    val title: String,
    val subtitle: String?,
    val isVisible: Boolean,
)
