/*
 * Builds the selection log: channel and card email through stringOrNull, the two zip flags through
 * toTrueFalse, and the shared payment method keys through putPaymentMethods.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.frontend.entity.payment.PaymentMethodInfo

/**
 * A payment method was picked on the billing screen.
 */
class PaymentMethodSelectedLog(
    channel: String?,
    paymentMethods: List<PaymentMethodInfo>?,
    paymentMethod: PaymentMethodInfo?,
    zipRequired: Boolean,
    accessFromScreen: AccessFromScreenEnum?,
    hasZipCode: Boolean,
    cardEmail: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "payment_method_selected"

    init {
        parameters["channel"] = stringOrNull(channel)
        parameters.putPaymentMethods(paymentMethods, paymentMethod)
        parameters["zip_required"] = zipRequired.toTrueFalse()
        // Uses the enum's value, or the literal "null" when no screen is given, instead of
        // stringOrNull.
        parameters["access_from_screen"] = accessFromScreen?.value ?: "null"
        parameters["has_zip_code"] = hasZipCode.toTrueFalse()
        parameters["card_email"] = stringOrNull(cardEmail)
    }
}
