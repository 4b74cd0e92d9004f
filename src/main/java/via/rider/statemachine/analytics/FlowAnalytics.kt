/*
 * Reports which booking flow the rider uses as a one-entry map: new_booking_flow_type is
 * "do_first" when the app settings' isDoFirst flag is set, otherwise "pu_first".
 */
package via.rider.statemachine.analytics

import via.rider.ViaRiderApplication
import via.rider.managers.SettingsManager

/* Simple analytics resolver for booking flows */
interface FlowAnalytics {

    fun buildFlowParams(): MutableMap<String, String> {
        val flowParams = mutableMapOf<String, String>()
        flowParams["new_booking_flow_type"] = if (SettingsManager.getInstance(ViaRiderApplication.getInstance()).isDoFirst) {
            "do_first"
        } else {
            "pu_first"
        }
        return flowParams
    }
}
