package via.rider.statemachine.events.map

import via.statemachine.Event

/**
 * Fired when the animation dismissing a POI selection was cancelled.
 */
class ClickDismissPoiSelectionAnimationCanceledEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
