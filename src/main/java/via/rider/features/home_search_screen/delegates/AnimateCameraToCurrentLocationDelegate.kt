/*
 * Moves the map camera when the trip state machine reports certain transitions while the home
 * search drawer is shown. Each transition is combined with the map-padding signal, so nothing
 * moves until padding has been set at least once, and a later padding emission replays the latest
 * transition. A pickup/dropoff bottom-state init may centre on the chosen suggestion's favourite
 * location; back, POI-dismiss and legacy dropoff resets centre on the idle origin.
 */
package via.rider.features.home_search_screen.delegates

import androidx.lifecycle.Lifecycle
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.features.home_search_screen.model.PickupDropoffInitEventPayload
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.util.coroutines.CollectDelegate

class AnimateCameraToCurrentLocationDelegate(
    private val animateCamera: (CameraUpdate) -> Unit,
    private val tripStateMachine: TripStateMachine,
    private val mapPaddingSetFlowDataSource: SharedFlow<Unit>,
    private val drawerRouter: DrawerRouter
) : CollectDelegate {
    override suspend fun run(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            // combine pairs the latest transition with the latest padding emission. The padding
            // value itself is ignored; it only gates and retriggers this block.
            combine(tripStateMachine.transitionFlow, mapPaddingSetFlowDataSource) { pair,_ ->
                val event = pair.first
                val payload = pair.second

                // The drawer screen is read at each emission, so transitions that arrive while
                // another drawer screen is shown leave the camera where it is.
                val isHomeDrawerScreen = drawerRouter.drawerScreen.value is HomeSearchDrawerScreen

                when (event) {

                    is PickupDropoffBottomStateInitEvent -> {
                        if (isHomeDrawerScreen) {
                            // The cast expects this event to carry a
                            // PickupDropoffInitEventPayload; any other payload type throws
                            // ClassCastException.
                            val eventPayload = event.payload as PickupDropoffInitEventPayload
                            if (eventPayload.shouldAnimateToUserLocation) {
                                // A null suggestion, favourite or coordinate anywhere in this
                                // chain skips the animation.
                                eventPayload.serializableSuggestion?.serializableFavorite?.latLng?.let {
                                    val cameraUpdate = buildCameraUpdate(it)
                                    animateCamera.invoke(cameraUpdate)
                                }
                            }
                        }

                    }

                    is ClickActivityBackButtonEvent,
                    is ClickDismissPoiSelectionAnimationFinishedEvent,
                    is LegacyResetDropoffEvent -> {
                        if (isHomeDrawerScreen) {
                            // Here the target comes from the transition's state payload, cast to
                            // IdleStatePayload, not from the event; a null origin skips the move.
                            val statePayload = payload.payload as IdleStatePayload
                            statePayload.originLatLng?.let {
                                val cameraUpdate = buildCameraUpdate(it)
                                animateCamera.invoke(cameraUpdate)
                            }
                        }
                    }

                }
            }.collect(AnimateCameraRunCollector)
        }
    }

    override val lifecycleState: Lifecycle.State
        get() = Lifecycle.State.STARTED

    /**
     * Only target and zoom are set, so bearing and tilt default to 0 and the camera always lands
     * at zoom 17, whatever the current zoom.
     */
    private fun buildCameraUpdate(viaLatLng: ViaLatLng): CameraUpdate {
        return CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder()
                .target(viaLatLng.googleStyleLatLng)
                .zoom(17f)
                .build()
        )
    }
}
