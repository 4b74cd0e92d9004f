package via.rider.viewmodel

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import via.rider.features.map.MapElements
import via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel
import via.rider.features.zoom_button.model.BindZoomButtonComposable
import via.rider.features.zoom_button.model.ZoomButtonEvent
import via.rider.features.zoom_button.model.ZoomState
import via.rider.statemachine.TripStateMachine

/**
 * Exposes the map and zoom flows of the current drawer item.
 */
class MainFlowMapAdapter(
    private val mainFlowViewModelAdapter: MainFlowViewModelAdapter,
    private val legacyTripDetailsZoomButtonViewModel: LegacyTripDetailsZoomButtonViewModel,
) {

    /** MapElements for the current pane, or a single null when there is none */
    val mapElements: Flow<MapElements?> =
        mainFlowViewModelAdapter.drawerItemFlow
            .flatMapLatest { item ->
                when (item) {
                    // Emit a single null rather than an empty flow, so collectors clear the
                    // previous pane's elements when no drawer item is resolved.
                    null -> flow { emit(null) }
                    else -> item.mapEvents
                }
            }

    /** ZoomButtonEvents for the current pane
     *
     * Uses the item's zoomEvents when it has them; otherwise
     * falls back to LegacyTripDetailsZoomButtonViewModel.
     */
    val nextZoomButtonUIModel: Flow<ZoomButtonEvent> =
        mainFlowViewModelAdapter.drawerItemFlow
            .flatMapLatest { item ->
                item?.zoomEvents ?: combine(
                    legacyTripDetailsZoomButtonViewModel.zoomButtonEvents(),
                    zoomState
                ) { zoomButtonEvent, zoomState ->
                    // Map ZoomState to ZoomButtonEvent
                    if (zoomState is ZoomState.ZoomResultWithFallback) zoomState.zoomButtonEvent else zoomButtonEvent
                }
            }

    /**
     * Resolves the item from the router's current screen and the trip state at call time, not from
     * drawerItemFlow. Returns null when no item matches, and then nothing is bound.
     */
    fun attachZoomButton(activity: Activity, model: BindZoomButtonComposable<*>): Unit? =
        mainFlowViewModelAdapter
            .resolveDrawerItem(
                mainFlowViewModelAdapter.drawerRouter.getCurrentScreen().value,
                TripStateMachine.getInstance().state
            )?.bindZoomButtons(activity, model)

     /**
      * Lazy so the property is built on first use. It is declared after nextZoomButtonUIModel,
      * whose eager initializer reads it; a plain val would still be null at that point.
      */
     val zoomState: Flow<ZoomState> by lazy {
        mainFlowViewModelAdapter.drawerItemFlow
            .flatMapLatest { item ->
                item?.zoomState ?: flow { emit(ZoomState.NoOverlay) }
            }
    }


}
