/*
 * Types the bottom-sheet init event by a PickupDropoffInitEventPayload from the home search screen
 * model package.
 */
package via.rider.statemachine.events.idle

import via.rider.features.home_search_screen.model.PickupDropoffInitEventPayload
import via.statemachine.Event

/**
 * Initializes the pick-up/drop-off bottom sheet, optionally with a suggestion to reset the origin
 * to.
 */
class PickupDropoffBottomStateInitEvent : Event<PickupDropoffInitEventPayload>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<PickupDropoffInitEventPayload> = PickupDropoffInitEventPayload::class.java
}
