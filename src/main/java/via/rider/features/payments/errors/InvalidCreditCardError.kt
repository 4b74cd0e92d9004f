package via.rider.features.payments.errors

/**
 * The entered card was rejected as invalid.
 */
class InvalidCreditCardError(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
