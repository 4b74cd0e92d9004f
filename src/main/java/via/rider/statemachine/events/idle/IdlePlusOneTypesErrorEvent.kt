/*
 * Types the plus-one types failure event by an Exception payload.
 */
package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Reports a failed plus-one types request; its message is shown in an error dialog.
 */
class IdlePlusOneTypesErrorEvent : Event<Exception>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<Exception> = Exception::class.java
}
