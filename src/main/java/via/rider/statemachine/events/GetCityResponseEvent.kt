/*
 * Event whose payload is a GetCityResponse, and getPayloadClassType returns
 * GetCityResponse::class.java so the state machine knows the payload type.
 */
package via.rider.statemachine.events

import via.rider.frontend.response.GetCityResponse
import via.statemachine.Event

/**
 * Delivers the city answer a requesting preschedule state waits for before it sends its next
 * request.
 */
class GetCityResponseEvent : Event<GetCityResponse>() {

    override fun getPayloadClassType(): Class<GetCityResponse> = GetCityResponse::class.java
}
