/*
 * Enumerates where an unavailable ride was noticed, each with a lowercase string value.
 */
package via.rider.features.timeslots.analytics

/**
 * Where the rider was when the ride they asked for turned out unavailable.
 */
enum class ValidationRideNotAvailableSource(val value: String) {
    HOME("home"),
    SEARCH("search"),
}
