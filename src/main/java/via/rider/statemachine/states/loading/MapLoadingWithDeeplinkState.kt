/*
 * Declares a loading state whose payload is a DeeplinkPayload, both as its generic type and as the
 * class it reports.
 */
package via.rider.statemachine.states.loading

import via.rider.statemachine.payload.DeeplinkPayload
import via.rider.statemachine.states.BaseRiderTripState

/**
 * Map loading state holding a proposal deeplink received before the map was ready; the deeplink is
 * applied once it is.
 */
class MapLoadingWithDeeplinkState : BaseRiderTripState<DeeplinkPayload>() {

    override fun getPayloadClassType(): Class<*> = DeeplinkPayload::class.java

    /**
     * Narrows the base getter with a cast; a null payload or one of another class makes the cast
     * throw.
     */
    override fun getStatePayload(): DeeplinkPayload = super.getStatePayload() as DeeplinkPayload
}
