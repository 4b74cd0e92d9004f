package via.rider.features.payments.providers

import via.rider.features.payment_methods.model.PaymentMethodsContainer
import via.rider.frontend.entity.payment.PaymentMethodType
import via.rider.frontend.entity.payment.PaymentProviderType

/**
 * The payment clients of a screen; a payment method is handled by the first client that takes
 * its type and provider. It can be handed to another screen in an intent, its clients with it.
 */
open class PaymentClientsContainer(private val clients: List<PaymentClient>) : PaymentMethodsContainer {

    /** The client of methods of [type] run by [provider]; null when none handles them. */
    fun getClient(type: PaymentMethodType?, provider: PaymentProviderType?): PaymentClient? =
        clients.firstOrNull { it.handles(type, provider) }
}
