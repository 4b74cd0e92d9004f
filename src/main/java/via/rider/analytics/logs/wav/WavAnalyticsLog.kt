/*
 * Builds the wheelchair toggle log from two flags, both written with toYesNo rather than the
 * toTrueFalse used by most other logs, so their text format differs from those.
 */
package via.rider.analytics.logs.wav

import via.rider.analytics.BaseAnalyticsLog

/**
 * The wheelchair accessible vehicle option was switched on or off: by the rider on the profile
 * screen, or automatically (a wheelchair promo code or a sign-up answer that turns it on).
 */
class WavAnalyticsLog(
    isEnabled: Boolean,
    isAutomatic: Boolean,
) : BaseAnalyticsLog() {
    override fun getName(): String = "wav_toggle"

    init {
        parameters["wav_enabled"] = isEnabled.toYesNo()
        parameters["is_automatic"] = isAutomatic.toYesNo()
    }
}
