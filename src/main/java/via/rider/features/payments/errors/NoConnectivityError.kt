package via.rider.features.payments.errors

/**
 * Adding or confirming a payment method failed because the device is offline.
 */
class NoConnectivityError(cause: Throwable? = null) : Exception("No network connection", cause)
