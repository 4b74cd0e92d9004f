/*
 * Builds the parameter map for the map_activity_browse event from a snapshot of the map screen's
 * state that the caller passes in. Every value is written once in the init block, so the event's
 * content is fixed when the object is constructed. The class also implements FlowAnalytics, and
 * its flow parameters are merged into the same map before the screen-specific keys are set.
 */
package via.rider.analytics.logs.trip

import androidx.compose.runtime.internal.StabilityInferred
import java.util.Locale
import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.utils.AnalyticsProfileUtils
import via.rider.analytics.utils.MapsApiProviderUtils
import via.rider.statemachine.analytics.FlowAnalytics

@StabilityInferred(parameters = 1)
class MapActivityBrowse(
    isGoogleProxyEnabled: Boolean,
    activeServiceCount: Int?,
    currentSubServiceName: String?,
    passengerChipText: String?,
    scheduleChipText: String?,
    isAnalyticsTrackingEnabled: Boolean,
    isMarketingTrackingEnabled: Boolean,
    isInServiceZone: Boolean,
    defaultPaymentMethodType: String,
    profileType: String,
    polylineStylesCount: Int,
    areNotificationsEnabled: Boolean,
    source: String
) : BaseAnalyticsLog(), FlowAnalytics {

    override fun getName(): String = "map_activity_browse"

    init {
        parameters["maps_api_provider"] = MapsApiProviderUtils.getProvider(isGoogleProxyEnabled).toString().lowercase(Locale.US)

        buildFlowParams().forEach { (key, value) -> addParameter(key, value) }

        // A null count is sent as the literal text "null", because Kotlin's toString on a nullable
        // receiver returns that rather than throwing.
        parameters["number_active_services"] = activeServiceCount.toString()
        parameters["current_service_name"] = currentSubServiceName

        parameters["in_service_zone"] = isInServiceZone.toYesNo()
        parameters["out_of_zone"] = (!isInServiceZone).toYesNo()
        parameters["out_of_hours"] = (!isInServiceZone).toYesNo()

        parameters["passenger_count"] = passengerChipText
        parameters["now_later"] = scheduleChipText

        parameters["consent_analytics_on"] = isAnalyticsTrackingEnabled.toOnOff()
        parameters["consent_marketing_on"] = isMarketingTrackingEnabled.toOnOff()

        // An empty payment type leaves default_pm_type out of the map instead of sending an empty
        // value.
        if (defaultPaymentMethodType.isNotEmpty()) {
            parameters["default_pm_type"] = defaultPaymentMethodType
        }

        parameters["profile_type"] = AnalyticsProfileUtils.getProfileType()
        if (profileType.isNotEmpty()) parameters["profile_type"]

        parameters["polygon_to_line_styles"] = polylineStylesCount.toString()

        parameters["device_allow_push"] = areNotificationsEnabled.toYesNo()

        parameters["source"] = source
    }
}
