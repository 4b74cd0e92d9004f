/*
 * Writes three payment method keys into a parameter map, lowercasing enum names, and stores the
 * literal "null" when a value is missing, so every key is always present.
 */
package via.rider.analytics.logs.billing

import via.rider.frontend.entity.payment.PaymentMethodInfo

/**
 * The parameters the billing screen logs share about the rider's payment methods: the saved
 * method types as a comma separated list, and the type and provider of the method acted on.
 */
internal fun MutableMap<String, String>.putPaymentMethods(
    paymentMethods: List<PaymentMethodInfo>?,
    paymentMethod: PaymentMethodInfo?,
) {
    // Entries without a type are dropped, so types A, none, B give "a, b". An empty list gives "",
    // and only a null list gives "null".
    this["payment_methods"] = paymentMethods
        ?.mapNotNull { it.paymentMethodType?.name?.lowercase() }
        ?.joinToString(", ")
        ?: "null"
    this["pm_type"] = paymentMethod?.paymentMethodType?.name?.lowercase() ?: "null"
    this["payment_provider"] = paymentMethod?.paymentProviderType?.name?.lowercase() ?: "null"
}
