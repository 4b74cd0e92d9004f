/*
 * Builds the payment validation check event from six nullable strings: action, method type, client
 * and server payment providers, amount and transaction id. Each is passed to addParameter under
 * its own key.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

class PaymentValidationCheckAnalyticsLog(
    paymentAction: String?,
    paymentMethodType: String?,
    paymentProviderType: String?,
    paymentServerProviderType: String?,
    amount: String?,
    transactionId: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "payment_validation_check"

    init {
        // Nulls are handed to addParameter unchanged, so the base class decides what is stored for
        // a missing value.
        addParameter("action", paymentAction)
        addParameter("pm_type", paymentMethodType)
        addParameter("payment_provider", paymentProviderType)
        addParameter("server_payment_provider", paymentServerProviderType)
        addParameter("amount", amount)
        addParameter("transaction_id", transactionId)
    }
}
