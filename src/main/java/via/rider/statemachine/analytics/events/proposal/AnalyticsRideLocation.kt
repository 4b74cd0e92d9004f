/*
 * Holds the pick-up and drop-off values of a ride request and exposes them through getter methods.
 * Only the two address getters change a value, turning null into N/A. Coordinates and polygon ids
 * pass through as the strings they were given.
 */
package via.rider.statemachine.analytics.events.proposal

/**
 * Pick-up and drop-off locations reported with a prescheduled ride request: address, latitude,
 * longitude, service polygon id and the name of the suggestion each was picked from. The
 * destination comes first in the constructor.
 */
class AnalyticsRideLocation(
    private val destinationAddress: String?,
    private val destinationLatitude: String,
    private val destinationLongitude: String,
    private val destinationPolygonID: String,
    private val destinationSuggestionName: String?,
    private val originAddress: String?,
    private val originLatitude: String,
    private val originLongitude: String,
    private val originPolygonID: String,
    private val originSuggestionName: String?
) {
    /**
     * A missing address is reported as "N/A", like the other missing values of the event.
     */
    fun destinationAddress(): String = destinationAddress ?: "N/A"
    fun destinationLat(): String = destinationLatitude
    fun destinationLong(): String = destinationLongitude
    fun destinationPolygonId(): String = destinationPolygonID
    /**
     * Unlike the address, a missing suggestion name is returned as null, not N/A, so the caller
     * must handle null here.
     */
    fun destinationSuggestionName(): String? = destinationSuggestionName

    fun originAddress(): String = originAddress ?: "N/A"
    fun originLat(): String = originLatitude
    fun originLong(): String = originLongitude
    fun originPolygonId(): String = originPolygonID
    fun originSuggestionName(): String? = originSuggestionName
}
