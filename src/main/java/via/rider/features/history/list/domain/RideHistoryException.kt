package via.rider.features.history.list.domain

/**
 * Loading the ride history failed; [messageError] is the text to show the rider.
 */
class RideHistoryException(val messageError: String) : Exception(messageError)
