/*
 * Lets a view model that steps through zoom levels serve as the shared map contract, using default
 * members that forward each contract call to the model's own methods. Unlike the zoom-control
 * variant, its elements flow has no null type and its zoom events flow is always present.
 */
package via.rider.viewmodel

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.model.ZoomButtonConfig
import via.rider.features.zoom_button.model.ZoomButtonEvent
import via.rider.features.zoom_button.model.ZoomButtonModel
import via.rider.features.zoom_button.model.ZoomButtonUiModel

/**
 * A map screen whose zoom button steps through its own zoom levels: it publishes the button for
 * the next level and what the map shows, and handles the button's clicks. As a map contract its
 * map elements are the map's, its zoom events the next-level buttons, a zoom button bound to it
 * is clicked through [onZoomButtonClick], and map interaction switches its zoom handling.
 */
interface ZoomableMapViewModel : MapViewModelContract {

    fun onZoomButtonClick(activity: Activity, model: ZoomButtonModel<*>)

    /**
     * Whether the screen currently handles zoom, that is whether it drives the map.
     */
    fun setZoomEnabled(z: Boolean)

    /**
     * The zoom button for the level the next press moves to.
     */
    fun getNextZoomStateButtonUiModel(): Flow<ZoomButtonUiModel>

    fun getMapElements(): Flow<MapElements>

    /**
     * A Flow of MapElements is widened to the nullable type by covariance. Every read of this
     * property asks getMapElements for a flow again.
     */
    override val mapEvents: Flow<MapElements?>
        get() = getMapElements()

    override val zoomEvents: Flow<ZoomButtonEvent>?
        get() = getNextZoomStateButtonUiModel()

    /**
     * The bound config goes straight to the click handler, so binding counts as a click.
     */
    override fun bindZoomButtons(context: Activity, config: ZoomButtonConfig<*>) {
        onZoomButtonClick(context, config)
    }

    /**
     * Here map interaction and zoom handling are one and the same switch.
     */
    override fun setMapInteractionEnabled(enabled: Boolean) {
        setZoomEnabled(enabled)
    }
}
