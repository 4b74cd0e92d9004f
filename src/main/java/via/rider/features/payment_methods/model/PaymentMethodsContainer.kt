package via.rider.features.payment_methods.model

import java.io.Serializable

/**
 * The means of paying of a screen, handed in an intent to the ticket screens it opens so they can
 * pay with them. The payment clients container of the screen is one.
 */
interface PaymentMethodsContainer : Serializable
