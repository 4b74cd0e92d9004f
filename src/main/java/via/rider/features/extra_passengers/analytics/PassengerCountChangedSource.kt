/*
 * Screens where a passenger count change can start, each mapped to its analytics value.
 */
package via.rider.features.extra_passengers.analytics

enum class PassengerCountChangedSource(val value: String) {
    HOME("home_screen"),
    SEARCH("search_screen"),
    PASSENGERS_STEP("extra_passengers"),
    PROPOSAL("proposal_screen")
}
