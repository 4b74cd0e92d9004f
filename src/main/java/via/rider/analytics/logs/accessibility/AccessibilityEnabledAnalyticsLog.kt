/*
 * Builds a fixed analytics event whose parameters always carry the voiceover type and the
 * app_launch source.
 */
package via.rider.analytics.logs.accessibility

import via.rider.analytics.BaseAnalyticsLog

class AccessibilityEnabledAnalyticsLog : BaseAnalyticsLog() {
    override fun getName(): String = "accessibility_enabled"

    init {
        parameters["type"] = "voiceover"
        parameters["source"] = "app_launch"
    }
}
