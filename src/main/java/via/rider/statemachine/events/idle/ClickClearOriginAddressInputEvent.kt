/*
 * Mirrors the destination clear event, with its String payload reported through
 * getPayloadClassType as String::class.java.
 */
package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the clear button of the origin input; the payload, when given, is the new (empty) text.
 */
class ClickClearOriginAddressInputEvent : Event<String>() {

    override fun getPayloadClassType(): Class<String> = String::class.java
}
