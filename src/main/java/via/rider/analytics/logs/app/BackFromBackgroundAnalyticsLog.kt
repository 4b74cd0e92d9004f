/*
 * Builds the back-from-background event, tagged with the ANALYTICS consent type, and stores its
 * source after passing it through stringOrNull.
 */
package via.rider.analytics.logs.app

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class BackFromBackgroundAnalyticsLog(
    source: String?,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    override fun getName(): String = "back_from_background"

    init {
        parameters["source"] = stringOrNull(source)
    }
}
