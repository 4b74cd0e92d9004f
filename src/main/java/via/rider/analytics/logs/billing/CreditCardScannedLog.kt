/*
 * Builds a log with a fixed name and a single parameter, zip_required, formatted by toTrueFalse
 * from the flag.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

/**
 * A card was read by the card scanner.
 */
class CreditCardScannedLog(
    zipRequired: Boolean,
) : BaseAnalyticsLog() {
    override fun getName(): String = "credit_card_scanned"

    init {
        parameters["zip_required"] = zipRequired.toTrueFalse()
    }
}
