/*
 * Adds only a fixed event name to BillingAnalyticsLog. All sixteen constructor arguments go
 * unchanged to the parent, so the parameter set is whatever that parent builds.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.frontend.entity.payment.PaymentMethodInfo

/**
 * A card was saved on the billing screen; carries the same parameters as the billing log.
 */
class CreditCardSuccessLog(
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
) : BillingAnalyticsLog(
    existingPaymentMethod, commuterBenefit, userAction, event, errorType, errorDescription, lastFourDigits,
    voucherCode, channel, paymentMethods, paymentMethod, zipRequired, accessFromScreen, addNewCard,
    hasBillingZip, zipCode
) {
    /**
     * Arguments reach the parent by position, so several neighbouring Booleans and Strings would
     * swap silently if the order above stopped matching the parent's.
     */
    override fun getName(): String = "credit_card_success"
}
