/*
 * Carries one payment failure to the activity's onPayPalError handler.
 */
package via.rider.features.signup

import via.rider.frontend.entity.payment.PaymentMethodInfo

data class LogPaymentError(val skipBilling: Boolean, val paymentMethodInfo: PaymentMethodInfo?, val error: Throwable)
