/*
 * Builds the passenger_type_number_event event with OPERATIONAL consent: the init block fills an
 * anonymous HashMap with the action, source, rider id, event type and plus-one types and merges it
 * into the inherited parameters map.
 */
package via.rider.analytics.logs.trip

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.analytics.enums.EventType
import via.sdk.consentmanager.ConsentType

class PassengerTypeNumberEvent(
    action: PassengerTypeNumberEventAction?,
    source: AccessFromScreenEnum,
    riderId: Long,
    eventType: EventType,
    plusOneType: String
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {

    override fun getName(): String = "passenger_type_number_event"

    init {
        parameters.putAll(object : HashMap<String, String?>() {
            init {
                // A null action still puts the action key, with a null value, rather than leaving
                // it out.
                put("action", action?.name)
                put("source", source.value)
                put("rider_id", riderId.toString())
                put("eventType", eventType.name)
                put("plus_one_types", plusOneType)
            }
        })
    }
}
