/*
 * Maps each zoom state to the overlay the zoom button should show and forwards it downstream.
 * Pickup zoom becomes a route overlay, destination zoom becomes an origin overlay, and any other
 * state becomes no overlay.
 */
package via.rider.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.proposal.zoom.ZoomState
import via.rider.features.zoom_button.model.ButtonZoomState

internal class ZoomStateMapCollector(
	private val collector: FlowCollector<ButtonZoomState>
) : FlowCollector<ZoomState> {
    override suspend fun emit(value: ZoomState) {
        // Both overlays take the destination location first and the origin second, which is the
        // reverse of the zoom state's own naming order.
        val zoomState = when (value) {
            is ZoomState.PickupZoom -> ButtonZoomState.RouteOverlay(value.destinationLocation, value.originLocation)
            is ZoomState.DestinationZoom -> ButtonZoomState.OriginOverlay(value.destinationLocation, value.originLocation)
            else -> ButtonZoomState.NoOverlay
        }
        // Exactly one value is emitted for every value received, including NoOverlay.
        collector.emit(zoomState)
    }
}
