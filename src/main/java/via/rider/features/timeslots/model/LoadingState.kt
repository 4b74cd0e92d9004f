package via.rider.features.timeslots.model

/**
 * The state while the recurring days option is being loaded.
 */
object LoadingState : RecurringDaysState()
