/*
 * Records billing through two constructors that share putCommon for twelve parameters and differ
 * in what they add afterwards. The first adds voucher_code, the payment method parameters and
 * zip_required. The second adds a free text source instead. Both constructor bodies run after the
 * base constructor, so the parameters map exists when putCommon writes to it. The class is open,
 * and its getName override is not final.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.frontend.entity.payment.PaymentMethodInfo

/**
 * The result of adding or editing a payment method. The billing screen passes its list of saved
 * methods and the method acted on; the sign-up and card screens pass a free text source instead.
 */
open class BillingAnalyticsLog : BaseAnalyticsLog {

    /**
     * Billing screen form: it puts every putCommon key, then voucher_code, the payment method
     * parameters and zip_required.
     */
    constructor(
        existingPaymentMethod: Boolean,
        commuterBenefit: Boolean,
        userAction: String?,
        event: String?,
        errorType: String?,
        errorDescription: String?,
        lastFourDigits: String?,
        voucherCode: String?,
        channel: String?,
        paymentMethods: List<PaymentMethodInfo>?,
        paymentMethod: PaymentMethodInfo?,
        zipRequired: Boolean,
        accessFromScreen: AccessFromScreenEnum?,
        addNewCard: Boolean,
        hasBillingZip: Boolean,
        zipCode: String?,
    ) : super() {
        putCommon(existingPaymentMethod, commuterBenefit, userAction, event, errorType, errorDescription,
            lastFourDigits, channel, accessFromScreen, addNewCard, hasBillingZip, zipCode)
        parameters["voucher_code"] = stringOrNull(voucherCode)
        // Called on the parameters map itself with the list and the selected method, either of
        // which may be null.
        parameters.putPaymentMethods(paymentMethods, paymentMethod)
        parameters["zip_required"] = zipRequired.toTrueFalse()
    }

    /**
     * Source form: it puts the putCommon keys and source, but no voucher_code, payment method or
     * zip_required keys, so those are absent from events built this way.
     */
    constructor(
        existingPaymentMethod: Boolean,
        commuterBenefit: Boolean,
        userAction: String?,
        event: String?,
        errorType: String?,
        errorDescription: String?,
        lastFourDigits: String?,
        channel: String?,
        accessFromScreen: AccessFromScreenEnum?,
        source: String?,
        addNewCard: Boolean,
        hasBillingZip: Boolean,
        zipCode: String?,
    ) : super() {
        putCommon(existingPaymentMethod, commuterBenefit, userAction, event, errorType, errorDescription,
            lastFourDigits, channel, accessFromScreen, addNewCard, hasBillingZip, zipCode)
        parameters["source"] = stringOrNull(source)
    }

    override fun getName(): String = "billing"

    /**
     * Writes the twelve keys both forms send, so a key added here reaches both.
     */
    private fun putCommon(
        existingPaymentMethod: Boolean,
        commuterBenefit: Boolean,
        userAction: String?,
        event: String?,
        errorType: String?,
        errorDescription: String?,
        lastFourDigits: String?,
        channel: String?,
        accessFromScreen: AccessFromScreenEnum?,
        addNewCard: Boolean,
        hasBillingZip: Boolean,
        zipCode: String?,
    ) {
        // Every Boolean in this log goes through toTrueFalse.
        parameters["existing_payment_method"] = existingPaymentMethod.toTrueFalse()
        parameters["commuter_benefit"] = commuterBenefit.toTrueFalse()
        parameters["user_action"] = stringOrNull(userAction)
        parameters["event"] = stringOrNull(event)
        parameters["error_type"] = stringOrNull(errorType)
        parameters["error_description"] = stringOrNull(errorDescription)
        parameters["last_four_digits"] = stringOrNull(lastFourDigits)
        parameters["channel"] = stringOrNull(channel)
        // The screen is the enum's value, e.g. Billing gives billing. When it is absent, the
        // literal string "null" is written directly rather than through stringOrNull.
        parameters["access_from_screen"] = accessFromScreen?.value ?: "null"
        parameters["add_new_card"] = addNewCard.toTrueFalse()
        parameters["has_billing_zip"] = hasBillingZip.toTrueFalse()
        parameters["zip_code"] = stringOrNull(zipCode)
    }
}
