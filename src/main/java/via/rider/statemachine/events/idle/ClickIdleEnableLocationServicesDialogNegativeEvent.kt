package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the negative button of the enable-location-services dialog.
 */
class ClickIdleEnableLocationServicesDialogNegativeEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
