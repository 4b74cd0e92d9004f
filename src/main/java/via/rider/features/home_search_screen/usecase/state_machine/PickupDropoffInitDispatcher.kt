/*
 * Clears the history states and then starts the pickup and dropoff bottom state by dispatching an
 * init event into TripStateMachine, in that order on every call.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import via.rider.model.SerializableSuggestion
import via.rider.features.home_search_screen.model.PickupDropoffInitEventPayload
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent
import via.statemachine.Event

/**
 * Invalidates the history states and dispatches a [PickupDropoffBottomStateInitEvent]
 * carrying the origin reset suggestion into the trip state machine.
 */
class PickupDropoffInitDispatcher(
    private val invalidateHistoryStates: InvalidateHistoryStates,
    private val stateMachine: TripStateMachine,
) {
    fun dispatchPickupDropoffInit(
        originResetSuggestion: SerializableSuggestion?,
        shouldAnimateToUserLocation: Boolean,
    ) {
        invalidateHistoryStates.invalidate()
        // The builder itself is passed to dispatch. Its payload carries the reset suggestion,
        // which may be null, along with the animation flag exactly as received.
        stateMachine.dispatch(
            Event.Builder(PickupDropoffBottomStateInitEvent::class.java)
                .setPayload(
                    PickupDropoffInitEventPayload(
                        serializableSuggestion = originResetSuggestion,
                        shouldAnimateToUserLocation = shouldAnimateToUserLocation,
                    )
                )
        )
    }
}
