/*
 * A single boolean state flow backs the close button's visibility, and show and hide overwrite it.
 * Collectors see only changes, since a state flow skips equal values.
 */
package via.rider.features.trip_details.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The visibility of the map's close-drawer button, which the trip details drawer shows while the
 * rider opened it; the map screen reads the same view model. Holds only a visibility flag,
 * initially hidden.
 */
class CloseButtonViewModel : ViewModel() {
    /**
     * Starts false, so the button stays hidden until show is called.
     */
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
