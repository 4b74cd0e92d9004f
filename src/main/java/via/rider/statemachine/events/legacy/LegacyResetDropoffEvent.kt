/*
 * Types the legacy drop-off reset by a Boolean payload.
 */
package via.rider.statemachine.events.legacy

import via.statemachine.Event

/**
 * Resets the drop-off from legacy code; a true payload resets to destination editing.
 */
class LegacyResetDropoffEvent : Event<Boolean>() {

    /**
     * javaObjectType gives the boxed java.lang.Boolean.
     */
    override fun getPayloadClassType(): Class<Boolean> = Boolean::class.javaObjectType
}
