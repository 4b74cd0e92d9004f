/*
 * Maps each place the scheduler can be opened from to the string that analytics records as its
 * source.
 */
package via.rider.statemachine.analytics.states.prescheduling

enum class SchedulerOpenAnalyticsSource(val value: String) {
    HOME("home_screen"),
    SEARCH("search_screen"),
    PROPOSALS("proposal_screen"),
    PRE_BOOKING("pre_booking_screen"),
    ON_DEMAND_NOT_AVAILABLE("od_ride_not_available")
}
