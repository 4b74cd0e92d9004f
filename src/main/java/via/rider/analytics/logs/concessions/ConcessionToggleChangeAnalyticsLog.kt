/*
 * Builds the toggle log. Name, state and source are always set through stringOrNull, while the two
 * dynamic field keys are written only when they are given.
 */
package via.rider.analytics.logs.concessions

import via.rider.analytics.BaseAnalyticsLog

/**
 * The rider flipped a concession (or the wheelchair option) toggle; the dynamic field names and
 * values are given only for concessions that have them.
 */
class ConcessionToggleChangeAnalyticsLog(
    concessionName: String?,
    toggleState: String?,
    source: String?,
    dynamicFieldNames: String?,
    dynamicFieldValues: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "concession_toggle_change"

    init {
        parameters["concession_name"] = stringOrNull(concessionName)
        parameters["toggle_state"] = stringOrNull(toggleState)
        parameters["source"] = stringOrNull(source)
        // A null leaves these keys out entirely, unlike the fields above, but an empty string is
        // still written.
        dynamicFieldNames?.let { parameters["dynamic_field_names"] = it }
        dynamicFieldValues?.let { parameters["dynamic_field_values"] = it }
    }
}
