/*
 * Lets a view model built around a zoom state and a nullable elements flow serve as the shared map
 * contract, so a map screen drives it only through the contract's calls. Implementers supply the
 * state, the elements, the button flow and the click handling. The contract members are default
 * methods that only forward to these, so the forwarding is the same in every implementation.
 */
package via.rider.viewmodel

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.model.ZoomButtonConfig
import via.rider.features.zoom_button.model.ZoomButtonEvent
import via.rider.features.zoom_button.model.ZoomButtonItem
import via.rider.features.zoom_button.model.ZoomButtonUIModel
import via.rider.features.zoom_button.model.ZoomState

/**
 * A view model of a map screen with zoom buttons: it tells how the map is zoomed and what is on
 * it, offers the zoom buttons and handles their clicks. As a map contract its map elements are
 * the map's, its zoom buttons the zoom events, a bound zoom button is clicked through
 * [onZoomButtonClicked], and map interaction tells whether the screen is active.
 */
interface ZoomControlViewModel : MapViewModelContract {

    override val zoomState: StateFlow<ZoomState>

    /**
     * Null while there is nothing to draw; the map receives this value unchanged as its events.
     */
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

    /**
     * A StateFlow gives each new collector its current value at once and then every later change,
     * so the map starts from the current elements.
     */
    override val mapEvents: Flow<MapElements?>
        get() = mapElements

    override val zoomEvents: Flow<ZoomButtonEvent>?
        get() = getZoomButtonFlow()

    /**
     * The config itself is passed on as the clicked item, so binding a button acts as a click on
     * it rather than registering anything.
     */
    override fun bindZoomButtons(context: Activity, config: ZoomButtonConfig<*>) {
        onZoomButtonClicked(context, config)
    }

    /**
     * Enabling map interaction marks the screen active and disabling it marks it inactive, so the
     * two switches always match.
     */
    override fun setMapInteractionEnabled(enabled: Boolean) {
        setScreenActive(enabled)
    }
}
