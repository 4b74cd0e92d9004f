/*
 * Holds the map zoom level for the debug label as a StateFlow that starts at 0, and captures the
 * map debug setting once when the view model is created.
 */
package via.rider.features.map_debug

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.settings.di.SettingsManagerProvider

class ZoomLevelViewModel : ViewModel() {
    private val _zoomLevel = MutableStateFlow(0f)
    val zoomLevel: StateFlow<Float> = _zoomLevel

    val enabled: Boolean = SettingsManagerProvider.getManager().isMapDebugEnabled()

    fun setZoomLevel(zoomLevel: Float) {
        _zoomLevel.value = zoomLevel
    }
}
