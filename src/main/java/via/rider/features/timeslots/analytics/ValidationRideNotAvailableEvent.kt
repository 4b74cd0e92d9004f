/*
 * Analytics log named validation_ride_not_available, sent under the analytics consent, with the
 * value of each given argument stored under the source and invalid_ride_type parameters.
 */
package via.rider.features.timeslots.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class ValidationRideNotAvailableEvent(
   source: ValidationRideNotAvailableSource,
   type: ValidationRideNotAvailableType
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    init {
        parameters.putAll(
            mapOf(
                "source" to source.value,
                "invalid_ride_type" to type.value
            )
        )
    }
    override fun getName(): String {
        return "validation_ride_not_available"
    }
}
