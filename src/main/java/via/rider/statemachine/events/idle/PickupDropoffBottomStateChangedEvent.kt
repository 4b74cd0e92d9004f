/*
 * Types the bottom-sheet state event by an Int state code.
 */
package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Carries the new state of the pick-up/drop-off bottom sheet (a BottomSheetBehavior state
 * constant).
 */
class PickupDropoffBottomStateChangedEvent : Event<Int>() {

    /**
     * javaObjectType gives the boxed java.lang.Integer, matching the generic payload.
     */
    override fun getPayloadClassType(): Class<Int> = Int::class.javaObjectType
}
