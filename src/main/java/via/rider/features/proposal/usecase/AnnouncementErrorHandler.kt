package via.rider.features.proposal.usecase

import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel
import via.rider.infra.frontend.error.APIError

/**
 * [AnnouncementErrorHandler] handles backend announcements carried by an [APIError]
 * when a proposal request fails. Each handled announcement maps to a specific dialog:
 * - `scheduled_time_not_available`, `scheduled_ride_not_available` and `on_demand_ride_not_available` get dedicated callbacks.
 * - any other announcement id is not handled here.
 */
class AnnouncementErrorHandler(private val proposalDialogNavigator: ProposalDialogNavigator) {

    /**
     * Attempts to map the given [error] to a handled announcement scenario.
     *
     * Always notifies [HomePrescheduleTimeslotsViewModel.onAnnouncementAction],
     * regardless of whether the announcement is handled here.
     *
     * @return `true` if the announcement was recognized and a dedicated callback was executed,
     *         `false` otherwise.
     */
    fun handleAnnouncementError(
        homePrescheduleTimeslotsViewModel: HomePrescheduleTimeslotsViewModel,
        error: APIError
    ): Boolean {
        val announcementId = error.announcement?.announcementId

        // Runs before the match, so the view model is told about every announcement id, including
        // null and unhandled ones.
        homePrescheduleTimeslotsViewModel.onAnnouncementAction(announcementId)

        // A null id (no announcement on the error) matches no constant and returns false.
        when (announcementId) {
            ON_DEMAND_RIDE_NOT_AVAILABLE -> {
                // The non-null assertion holds because a matched id could only have come from a
                // non-null announcement.
                proposalDialogNavigator.showOnDemandRideNotAvailable(error.announcement!!,homePrescheduleTimeslotsViewModel)
                return true
            }

            SCHEDULED_RIDE_NOT_AVAILABLE -> {
                proposalDialogNavigator.showScheduledRideNotAvailable(error.announcement!!,homePrescheduleTimeslotsViewModel)
                return true
            }


            SCHEDULED_TIME_NOT_AVAILABLE -> {
                // Unlike the other two cases, this dialog does not receive the view model.
                proposalDialogNavigator.showScheduledTimeNotAvailable(error.announcement!!)
                return true
            }

            else -> return false
        }
    }

    /** Backend-provided announcement ids that this handler knows how to render. */
    private companion object {
        const val SCHEDULED_TIME_NOT_AVAILABLE = "scheduled_time_not_available"

        const val SCHEDULED_RIDE_NOT_AVAILABLE = "scheduled_ride_not_available"


        const val ON_DEMAND_RIDE_NOT_AVAILABLE = "on_demand_ride_not_available"
    }
}
