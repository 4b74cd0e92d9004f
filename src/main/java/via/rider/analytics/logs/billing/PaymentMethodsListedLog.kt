/*
 * Builds a log of the server's payment method type names and the rider's login state.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

/**
 * The saved payment methods were loaded; their server types are sent as a comma separated list.
 */
class PaymentMethodsListedLog(
    serverPaymentMethodTypes: List<String>?,
    isLoggedIn: Boolean,
) : BaseAnalyticsLog() {
    override fun getName(): String = "payment_methods_listed"

    init {
        // Null and empty lists both become "null", while ["a", "b"] becomes "a, b".
        parameters["payment_methods"] = if (serverPaymentMethodTypes.isNullOrEmpty()) "null"
            else serverPaymentMethodTypes.joinToString(", ")
        parameters["is_logged_in"] = isLoggedIn.toTrueFalse()
    }
}
