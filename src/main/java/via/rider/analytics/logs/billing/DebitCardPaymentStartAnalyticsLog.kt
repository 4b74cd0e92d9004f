/*
 * Builds the event sent when a debit card payment starts. It records the action, transaction id,
 * flow type, payment provider and amount, and the nullable values go straight to addParameter.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

class DebitCardPaymentStartAnalyticsLog(
    paymentAction: String?,
    purchaseId: String?,
    isWebFlowType: Boolean,
    paymentProviderType: String?,
    amount: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "debit_card_payment_start"

    init {
        addParameter("action", paymentAction)
        addParameter("transaction_id", purchaseId)
        // flow_type is always set: "web" when isWebFlowType is true, otherwise "native".
        if (isWebFlowType) {
            addParameter("flow_type", "web")
        } else {
            addParameter("flow_type", "native")
        }
        addParameter("payment_provider", paymentProviderType)
        addParameter("amount", amount)
    }
}
