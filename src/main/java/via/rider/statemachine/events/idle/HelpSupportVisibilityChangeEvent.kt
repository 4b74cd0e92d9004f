/*
 * Types the help-visibility event by a Boolean.
 */
package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Reports whether the help and support actions are now visible.
 */
class HelpSupportVisibilityChangeEvent : Event<Boolean>() {

    /**
     * javaObjectType gives the boxed java.lang.Boolean, which a generic payload holds, not the
     * primitive boolean.
     */
    override fun getPayloadClassType(): Class<Boolean> = Boolean::class.javaObjectType
}
