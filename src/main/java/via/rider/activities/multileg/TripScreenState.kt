package via.rider.activities.multileg

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether the trip details screen is on screen; the view model sets it as the screen becomes
 * active or inactive.
 */
class TripScreenState {
    val isShown = MutableStateFlow(false)
}
