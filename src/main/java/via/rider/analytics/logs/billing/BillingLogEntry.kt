/*
 * Records billing_field_edit with the channel, the saved payment methods and the one being edited,
 * whether a zip is required, the screen, the commuter benefit flag and the edited field's name. It
 * uses the same keys and helpers as the first form of BillingAnalyticsLog.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.frontend.entity.payment.PaymentMethodInfo

/**
 * A field of a payment method was edited on the billing screen.
 */
class BillingLogEntry(
    channel: String?,
    paymentMethods: List<PaymentMethodInfo>?,
    paymentMethod: PaymentMethodInfo?,
    zipRequired: Boolean,
    accessFromScreen: AccessFromScreenEnum?,
    commuterBenefit: Boolean,
    fieldName: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "billing_field_edit"

    init {
        parameters["channel"] = stringOrNull(channel)
        parameters.putPaymentMethods(paymentMethods, paymentMethod)
        parameters["zip_required"] = zipRequired.toTrueFalse()
        // As in BillingAnalyticsLog, a missing screen is written as the literal string "null".
        parameters["access_from_screen"] = accessFromScreen?.value ?: "null"
        parameters["commuter_benefit"] = commuterBenefit.toTrueFalse()
        parameters["field_name"] = stringOrNull(fieldName)
    }
}
