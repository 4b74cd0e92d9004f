/*
 * The payload type is reported as the boxed java.lang.Boolean class rather than the primitive
 * boolean type.
 */
package via.rider.statemachine.events.activity

import via.statemachine.Event

/**
 * Reports whether the soft keyboard is now open (true) or closed (false).
 */
class KeyboardVisibilityChangeEvent : Event<Boolean>() {

    override fun getPayloadClassType(): Class<Boolean> = Boolean::class.javaObjectType
}
