/*
 * Adapts a flow of zoom states into a flow of button zoom states. On each collect, it collects the
 * source through a collector that maps every value.
 */
package via.rider.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.proposal.zoom.ZoomState
import via.rider.features.zoom_button.model.ButtonZoomState

internal class ZoomStateButtonFlow(private val source: Flow<ZoomState>) :
	Flow<ButtonZoomState> {
	/**
	 * No buffering or state is kept here, so each collector restarts the source flow.
	 */
	override suspend fun collect(collector: FlowCollector<ButtonZoomState>) {
		source.collect(
			ZoomStateMapCollector(
				collector
			)
		)
	}
}
