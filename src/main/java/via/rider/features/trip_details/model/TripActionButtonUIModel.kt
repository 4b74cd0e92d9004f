package via.rider.features.trip_details.model

/**
 * A call-to-action button of the trip details.
 *
 * @property cta The button's text.
 * @property action What the button does; "BUY_TICKET" starts the ticket purchase.
 * @property url The web page the button opens, if any.
 * @property deepLink The app link the button opens, if any.
 */
data class TripActionButtonUIModel(
    val cta: String?,
    val action: String?,
    val url: String?,
    val deepLink: String?,
)
