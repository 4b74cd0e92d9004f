package via.rider.features.dialogs

import via.rider.infra.frontend.error.APIError

/**
 * Buying tickets could not start; [error] is the server's error, null when the server's answer
 * was unusable.
 */
data class TicketsErrorDialog(val error: APIError?) : DialogData()
