package via.rider.model.payments

import java.io.Serializable

/**
 * The SEPA direct debit details the rider enters: the account (IBAN), its owner, and the owner's
 * email and billing address. A form is pre-filled with only the owner's name and email.
 */
data class SepaPaymentMethod @JvmOverloads constructor(
    val iban: String?,
    val ownerName: String?,
    val email: String?,
    val street: String? = null,
    val apartment: String? = null,
    val city: String? = null,
    val countryIso: String? = null,
    val postalCode: String? = null,
) : Serializable
