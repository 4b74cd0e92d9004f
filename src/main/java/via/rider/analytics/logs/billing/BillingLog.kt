/*
 * Records credit_card_scan_click; it carries no parameters, only the event name.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

/**
 * The card scanner was opened from the billing screen.
 */
class BillingLog : BaseAnalyticsLog() {
    override fun getName(): String = "credit_card_scan_click"
}
