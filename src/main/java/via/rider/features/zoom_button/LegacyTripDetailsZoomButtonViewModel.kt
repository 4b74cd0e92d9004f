/*
 * A nullable zoom type held in a state flow is mapped into button events. Setting a type and
 * clearing it after a map move are the only writes.
 */
package via.rider.features.zoom_button

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import via.rider.features.zoom_button.model.ZoomButtonConfig
import via.rider.features.zoom_button.model.ZoomButtonEvent

/**
 * The zoom button of the trip details screens that do not publish their own: the trip details set
 * what it frames (for example the pickup and the rider while waiting for the ride); moving the map
 * on the home screen clears it.
 */
class LegacyTripDetailsZoomButtonViewModel : ViewModel() {

    /**
     * Null means the button frames nothing, and it starts that way.
     */
    private val zoomType = MutableStateFlow<Enum<*>?>(null)

    /**
     * Shows the zoom button framing [type].
     */
    fun setZoomType(type: Enum<*>) {
        zoomType.value = type
    }

    /**
     * The rider moved the map on the home screen: the button frames nothing until it is set again.
     */
    fun onUserMovedMapInIdle() {
        // Clearing twice emits only once, since the state flow skips equal values.
        zoomType.value = null
    }

    /**
     * The zoom button to show; a button with no zoom type is hidden.
     */
    fun zoomButtonEvents(): Flow<ZoomButtonEvent> = zoomType.map { ZoomButtonConfig(it) }
}
