package via.rider.features.payments.providers

import via.rider.frontend.entity.creditcard.ViewableCardDetails
import via.rider.model.payments.SepaPaymentMethod

/**
 * What the rider entered for a payment method being added.
 */
sealed class PaymentMethodInput {

    /** A card: its number, expiry and security code, and what the server keeps of it. */
    data class Card(
        val number: String,
        val expiryMonth: Int,
        val expiryYear: Int,
        val cvc: String,
        val postalCode: String?,
        val viewableCardDetails: ViewableCardDetails?,
    ) : PaymentMethodInput()

    /** A SEPA direct debit account. */
    data class Sepa(val sepaPaymentMethod: SepaPaymentMethod) : PaymentMethodInput()

    /** A voucher code. */
    data class Voucher(val code: String) : PaymentMethodInput()

    /** A method the server sets up without any details from the rider. */
    object None : PaymentMethodInput()
}
