/*
 * Builds the service switch result event, tagged with the OPERATIONAL consent type rather than
 * ANALYTICS. It carries the rider id, the active service count and both service names.
 */
package via.rider.features.subservices.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class SubServiceSwitchResult(
    riderId: Long,
    activeServiceCount: Int,
    currentSubServiceName: String?,
    newSubServiceName: String
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {
    init {
        // The values are gathered in a temporary map and copied into parameters with one putAll,
        // and current_service_name may be stored as null.
        parameters.putAll(object : HashMap<String, String?>() {
            init {
                put("rider_id", riderId.toString())
                put("number_active_services", activeServiceCount.toString())
                put("current_service_name", currentSubServiceName)
                put("new_service_name", stringOrNull(newSubServiceName))
            }
        })

    }

    override fun getName(): String = "service_switch_result"
}
