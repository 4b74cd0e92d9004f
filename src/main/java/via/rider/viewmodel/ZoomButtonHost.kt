package via.rider.viewmodel

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import via.rider.features.zoom_button.model.ZoomButtonConfig
import via.rider.features.zoom_button.model.ZoomButtonEvent
import via.rider.features.zoom_button.model.ZoomState

/**
 * Lets a screen expose zoom state and optional zoom button events as flows and bind zoom buttons
 * to an activity with a given config.
 */
interface ZoomButtonHost {
    val zoomState: Flow<ZoomState>
    val zoomEvents: Flow<ZoomButtonEvent>?
    fun bindZoomButtons(context: Activity, config: ZoomButtonConfig<*>)
}
