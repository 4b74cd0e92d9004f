package via.rider.features.payments.models

import via.rider.frontend.entity.payment.PaymentMethodType
import via.rider.frontend.entity.payment.PaymentProviderType

/**
 * The payment method being submitted, by its provider and type, so the payment methods view can
 * show which one is in progress.
 */
data class PaymentMethodStatus(
    val paymentProviderType: PaymentProviderType?,
    val paymentMethodType: PaymentMethodType?,
)
