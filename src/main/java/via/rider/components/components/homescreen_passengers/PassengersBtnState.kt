/*
 * Gives the home screen's passengers button a closed set of states: three plain object states and
 * one data state carrying the text and an optional proposal, so a when over it can cover every
 * case.
 */
package via.rider.components.components.homescreen_passengers

/**
 * What the passengers button on the home screen shows.
 */
sealed class PassengersBtnState

/**
 * The button is not shown (the service offers no extra passengers).
 */
object PassengersBtnStateHidden : PassengersBtnState()

/**
 * The passenger count is being loaded.
 */
object PassengersBtnStateLoading : PassengersBtnState()

/**
 * Nothing to show yet: no count was loaded.
 */
object PassengersBtnStateNone : PassengersBtnState()

/**
 * The button shows the given passenger count text. [proposal] is the offer the count was chosen
 * for, when the button stands next to one; its title is reported with the browse event.
 */
data class PassengersBtnStateVisible(
    val text: String,
    val proposal: Proposal? = null
) : PassengersBtnState() {
    /**
     * The title may be null when the proposal has none.
     */
    data class Proposal(val title: String?)
}
