/*
 * Builds the analytics event for a passenger count change made through the bubble selector, tagged
 * with the ANALYTICS consent type.
 */
package via.rider.features.extra_passengers.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class PassengerCountChangedEvent(
    source: PassengerCountChangedSource,
    from: String,
    to: String
) : BaseAnalyticsLog(consentTypes = setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String = "passenger_update_method"

    override fun getType(): String = "Transaction"

    init {
        // The method value is always bubble_selector; from and to are passed on as given strings,
        // and source supplies its value string.
        parameters += mapOf(
            "method" to "bubble_selector",
            "request_source" to source.value,
            "from_passenger_count" to from,
            "to_passenger_count" to to
        )
    }
}
