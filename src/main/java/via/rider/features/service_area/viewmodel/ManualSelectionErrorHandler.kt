/*
 * Turns a failed manual-selection whitelist request into an event on the shared TripStateMachine.
 * The whitelist type is fixed at construction, and the failure object itself goes out as the event
 * payload, so event handlers can inspect the error.
 */
package via.rider.features.service_area.viewmodel

import via.rider.frontend.entity.location.ManualSelectionWhitelistType
import via.rider.frontend.error.AuthError
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.idle.ManualSelectionDestinationErrorEvent
import via.rider.statemachine.events.idle.ManualSelectionOriginErrorEvent
import via.statemachine.Event

internal class ManualSelectionErrorHandler(
    private val manualSelectionWhitelistType: ManualSelectionWhitelistType,
) : Function1<NetworkResult.Failure<ManualSelectionWhitelistsResponse>, Unit> {
    override fun invoke(apiError: NetworkResult.Failure<ManualSelectionWhitelistsResponse>) {
        val effectivePayload = apiError
        // An AuthError failure takes precedence over the whitelist type; otherwise PICKUP maps to
        // the origin error event and DROPOFF to the destination one.
        val eventClass = when {
            effectivePayload is AuthError -> AuthErrorEvent::class.java
            else -> when (manualSelectionWhitelistType) {
                ManualSelectionWhitelistType.PICKUP -> ManualSelectionOriginErrorEvent::class.java
                ManualSelectionWhitelistType.DROPOFF -> ManualSelectionDestinationErrorEvent::class.java
            }
        }
        TripStateMachine.instance.dispatch(Event.Builder(eventClass).setPayload(effectivePayload))
    }
}
