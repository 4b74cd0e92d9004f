package via.rider.model

/**
 * A payment to take before a booking; the same request as [BookingPaymentRequest].
 */
typealias PaymentActionData = BookingPaymentRequest
