package via.rider.features.trip_details.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds only a visibility flag, initially hidden.
 */
class TripDetailsViewModel2 : ViewModel() {
    private val visibilityState = MutableStateFlow(false)

    /**
     * Read-only view, so only hide and show can change it.
     */
    val visibility: StateFlow<Boolean> = visibilityState

    fun hide() {
        visibilityState.value = false
    }

    fun show() {
        visibilityState.value = true
    }
}
