package via.rider.features.payment_methods.model

import java.io.Serializable
import via.rider.frontend.entity.payment.PaymentMethodDetails

/**
 * The rider's saved payment methods, handed between screens in an intent.
 */
data class PaymentMethodsContainer(
    val paymentMethods: List<PaymentMethodDetails>,
) : Serializable
