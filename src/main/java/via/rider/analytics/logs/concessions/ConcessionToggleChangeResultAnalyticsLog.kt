/*
 * Mirrors the toggle log with result in place of source. A change and its server answer therefore
 * share the name, state and dynamic field keys, and the dynamic keys are only added when present.
 */
package via.rider.analytics.logs.concessions

import via.rider.analytics.BaseAnalyticsLog

/**
 * The server's answer ("success" or "fail") to a concession toggle change.
 */
class ConcessionToggleChangeResultAnalyticsLog(
    concessionName: String?,
    toggleState: String?,
    result: String?,
    dynamicFieldNames: String?,
    dynamicFieldValues: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "concession_toggle_change_result"

    init {
        parameters["concession_name"] = stringOrNull(concessionName)
        parameters["toggle_state"] = stringOrNull(toggleState)
        parameters["result"] = stringOrNull(result)
        // When the dynamic field texts are null, these keys are omitted rather than filled.
        dynamicFieldNames?.let { parameters["dynamic_field_names"] = it }
        dynamicFieldValues?.let { parameters["dynamic_field_values"] = it }
    }
}
