/*
 * Enumerates the kinds of unavailable ride, scheduled, on-demand and departure timeslot, each
 * paired with a snake_case string value.
 */
package via.rider.features.timeslots.analytics

/**
 * Which kind of ride turned out unavailable.
 */
enum class ValidationRideNotAvailableType(val value: String) {
    SCHEDULED_NOT_AVAILABLE("scheduled_not_available"),
    ON_DEMAND_NOT_AVAILABLE("on_demand_not_available"),
    DEPART_TIMESLOT_NOT_AVAILABLE("depart_timeslot_not_available"),
}
