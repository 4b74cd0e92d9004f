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
 * The button shows the given passenger count text.
 */
data class PassengersBtnStateVisible(val text: String) : PassengersBtnState()
