package via.rider.features.payments.errors

/**
 * The rider left the payment flow (closed the provider's screen); nothing failed and no error is
 * shown.
 */
class PaymentCancelFlowException(message: String? = "Payment flow cancelled") : Exception(message)
