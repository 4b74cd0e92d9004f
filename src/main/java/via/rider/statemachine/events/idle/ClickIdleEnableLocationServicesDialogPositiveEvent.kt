package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired by the positive button of the enable-location-services dialog.
 */
class ClickIdleEnableLocationServicesDialogPositiveEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
