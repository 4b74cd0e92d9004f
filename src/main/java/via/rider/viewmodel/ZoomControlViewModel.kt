package via.rider.viewmodel

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.model.ZoomButtonItem
import via.rider.features.zoom_button.model.ZoomButtonUIModel
import via.rider.features.zoom_button.model.ZoomState

/**
 * A view model of a map screen with zoom buttons: it tells how the map is zoomed and what is on
 * it, offers the zoom buttons and handles their clicks.
 */
interface ZoomControlViewModel {

    val zoomState: StateFlow<ZoomState>

    val mapElements: StateFlow<MapElements?>

    /**
     * Whether the screen is shown; zoom updates matter only then.
     */
    fun setScreenActive(active: Boolean)

    /**
     * The zoom buttons to show; null when the screen has none.
     */
    fun getZoomButtonFlow(): Flow<ZoomButtonUIModel>?

    fun onZoomButtonClicked(activity: Activity, model: ZoomButtonItem<*>)
}
