/*
 * Builds the payment validation load event. It has the same action, method, provider, amount and
 * transaction keys as the check event, plus a should_validate flag and the payment session id.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

class PaymentValidationLoadAnalyticsLog(
    paymentAction: String?,
    paymentMethodType: String?,
    paymentProviderType: String?,
    paymentServerProviderType: String?,
    amount: String?,
    shouldValidate: Boolean,
    transactionId: String?,
    paymentSessionId: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "payment_validation_load"

    init {
        addParameter("action", paymentAction)
        addParameter("pm_type", paymentMethodType)
        addParameter("payment_provider", paymentProviderType)
        addParameter("server_payment_provider", paymentServerProviderType)
        addParameter("amount", amount)
        // The flag is sent as the text "Yes" or "No". For example, shouldValidate = false gives
        // should_validate = "No".
        addParameter("should_validate", if (shouldValidate) "Yes" else "No")
        addParameter("transaction_id", transactionId)
        addParameter("payment_session_id", paymentSessionId)
    }
}
