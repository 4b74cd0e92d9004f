/*
 * Builds the analytics event for a rider requesting a ride with pickup and drop-off set, gated on
 * operational consent and reported as a transaction. All the work happens at construction. The
 * constructor gathers the ride details, the location fields and the selection codes (turned into
 * labels) into one map. It merges that map over the caller's accumulated parameters, then resets
 * the shared tracker. The tracker is fetched once per instance and supplies the request id before
 * that reset.
 */
package via.rider.statemachine.analytics.events.proposal

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.analytics.RiderAnalyticsComponent
import via.rider.model.AddressTypeLabels
import via.rider.model.LocationSourceNames
import via.rider.model.SuggestionTypeMapper
import via.rider.repository.RideScheduleRepository
import via.sdk.consentmanager.ConsentType

class SetPuDoRequestedPrescheduledRideProposalAnalyticsLog(
    private val responseUuid: String?,
    private val nPassengers: Int?,
    analyticsRideLocation: AnalyticsRideLocation,
    analyticsRideRequestDetails: AnalyticsRideRequestDetails,
    pickupSelectionOption: Int,
    dropOffSelectionOption: Int,
    pickupSelectionType: Int,
    dropOffSelectionType: Int,
    pickupFavoriteType: Int,
    dropOffFavoriteType: Int,
    accumulatedAnalyticsParams: Map<String, String>
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {

    /**
     * Must stay declared above the init block, because Kotlin runs property initializers and init
     * blocks in source order and init reads this tracker.
     */
    private val tracker: RiderAnalytics = RiderAnalyticsComponent.fetchComponent().getRiderAnalytics()

    init {
        val allParams = HashMap<String, String>().apply {
            // The "uuid" key is left out entirely when responseUuid is null, unlike the fields
            // below, which fall back to "N/A".
            responseUuid?.run { put("uuid", this) }
            put("request_id", tracker.getRequestId() ?: "N/A")
            // Elvis before toString gives 3 -> "3" and null -> "N/A", so the value is always a
            // string.
            put("n_passengers", (nPassengers ?: "N/A").toString())

            // "prebook" whenever the repository holds a ride schedule, otherwise "asap".
            put(
                "booking_type",
                if (RideScheduleRepository.instance.hasRideSchedule()) {
                    "prebook"
                } else "asap"
            )

            // These four integer codes go through their label mappers, so only the mapped labels
            // reach the event, never the raw codes.
            put(
                "pickup_selection_option",
                LocationSourceNames.getSourceName(pickupSelectionOption)
            )
            put(
                "dropoff_selection_option",
                LocationSourceNames.getSourceName(dropOffSelectionOption)
            )

            put(
                "pickup_selection_type",
                SuggestionTypeMapper.getSourceLabel(pickupSelectionType)
            )

            put(
                "dropoff_selection_type",
                SuggestionTypeMapper.getSourceLabel(dropOffSelectionType)
            )

            put(
                "pickup_favorites_type",
                AddressTypeLabels.getLabel(pickupFavoriteType)
            )

            put(
                "dropoff_favorites_type",
                AddressTypeLabels.getLabel(dropOffFavoriteType)
            )

            put("is_taxi_only", analyticsRideRequestDetails.isTaxiOnly)
            put("is_generated_by_deeplink", analyticsRideRequestDetails.isGeneratedByDeeplink)
            put("source", analyticsRideRequestDetails.source())

            put("destination_address", analyticsRideLocation.destinationAddress())
            put("destination_lat", analyticsRideLocation.destinationLat())
            put("destination_long", analyticsRideLocation.destinationLong())
            put("destination_polygon_id", analyticsRideLocation.destinationPolygonId())

            put("origin_address", analyticsRideLocation.originAddress())
            put("origin_lat", analyticsRideLocation.originLat())
            put("origin_long", analyticsRideLocation.originLong())
            put("origin_polygon_id", analyticsRideLocation.originPolygonId())

            put("set_pickup_flow_type", analyticsRideRequestDetails.pickupFlowType())
            put("google_location_type",analyticsRideRequestDetails.googleLocationType())
        }

        // The accumulated values go in first, so any key both maps share, such as "source", ends
        // up with this event's value.
        parameters.putAll(accumulatedAnalyticsParams)
        parameters.putAll(allParams)

        // Reset runs only after getRequestId was read above, so the request_id in this event is
        // the one from before the reset.
        tracker.reset()
    }

    override fun getName(): String = "requested ride - set pickup and drop off"

    override fun getType(): String = MParticle.EventType.Transaction.toString()
}
