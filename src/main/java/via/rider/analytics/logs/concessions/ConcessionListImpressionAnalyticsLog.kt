/*
 * Builds the list impression log from four already formatted strings. The caller joins the names
 * and ids itself, and each value goes through stringOrNull, so all four keys are set.
 */
package via.rider.analytics.logs.concessions

import via.rider.analytics.BaseAnalyticsLog

/**
 * The concessions list was shown ("success") or could not be loaded ("fail"); names and ids are
 * comma separated lists.
 */
class ConcessionListImpressionAnalyticsLog(
    source: String?,
    result: String?,
    concessionNames: String?,
    concessionIds: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "concession_list_impression"

    init {
        parameters["source"] = stringOrNull(source)
        parameters["result"] = stringOrNull(result)
        parameters["concession_names"] = stringOrNull(concessionNames)
        parameters["concession_ids"] = stringOrNull(concessionIds)
    }
}
