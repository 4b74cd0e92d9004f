/*
 * Holds the nullable text, type, link and ride fields of a trip-details button.
 */
package via.rider.features.trip_details.model

data class TripDetailsButtonUIModel(
    val buttonText: String?,
    val type: String?,
    val packageName: String?,
    val url: String?,
    val rideId: Long?,
    val proposalType: String?
)
