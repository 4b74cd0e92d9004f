/*
 * Builds the trip_itinerary_screen_impression event: the init block copies the trip and proposal
 * fields into the inherited parameters map, then turns each leg of the route UI model into a small
 * map and stores them all as one JSON array string under legs_json. The secondary constructor maps
 * the drawer's arguments onto the primary one and, once init has run, adds ride_type and
 * is_refresh.
 */
package via.rider.analytics.logs.trip

import org.json.JSONArray
import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel
import via.rider.features.trip_details.model.TripRouteLegUIModel
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.trip_details.model.TripRouteViaLegUIModel
import via.rider.features.trip_details.model.TripRouteWalkingLegUIModel

/**
 * endTripAvailable is sent as the fluidSeatAllocationAvailable field; the secondary constructor
 * always passes false and leaves requestId and the current leg fields null.
 */
class TripItineraryScreenImpressionAnalyticsLog(
    tripStatus: String? = null,
    requestId: String? = null,
    legsNumber: Int,
    legTypes: ArrayList<String>,
    proposalId: Long? = null,
    proposalUUID: String? = null,
    proposalPosition: Int? = null,
    proposalType: String? = null,
    tripItineraryCta: String? = null,
    source: String? = null,
    currentLegStage: Int? = null,
    currentLegType: String? = null,
    uiModel: TripRouteUIModel,
    endTripAvailable : Boolean
) : BaseAnalyticsLog() {
    /**
     * The impression as the trip details drawer reports it: the page source is the trip status, the
     * ride instance is the proposal UUID, the option type is the itinerary's call to action and the
     * proposal id comes as text. Leg types without a name are sent empty.
     */
    constructor(
        pageSource: String?,
        rideType: String?,
        legCount: Int,
        legTypes: ArrayList<String?>,
        proposalId: String?,
        rideInstanceGuid: String?,
        position: Int?,
        proposalType: String?,
        optionType: String?,
        source: String?,
        tripRouteUIModel: TripRouteUIModel,
        isRefresh: Boolean
    ) : this(
        tripStatus = pageSource,
        legsNumber = legCount,
        legTypes = ArrayList(legTypes.map { it.orEmpty() }),
        proposalId = proposalId?.toLongOrNull(),
        proposalUUID = rideInstanceGuid,
        proposalPosition = position,
        proposalType = proposalType,
        tripItineraryCta = optionType,
        source = source,
        uiModel = tripRouteUIModel,
        endTripAvailable = false
    ) {
        // Runs after the primary constructor and its init block, so these keys are added on top of
        // what init put. A proposalId of "42" arrived as 42, while non-numeric text arrived as
        // null.
        rideType?.let { parameters.put("ride_type", it) }
        // Stored as the text "true" or "false".
        parameters.put("is_refresh", isRefresh.toString())
    }

    override fun getName(): String = "trip_itinerary_screen_impression"

    init {
        parameters.putAll(
            TripItineraryScreenImpressionParameters(
                source = source,
                tripStatus = tripStatus,
                requestId = requestId,
                proposalId = proposalId,
                proposalUUID = proposalUUID,
                proposalType = proposalType,
                proposalPosition = proposalPosition,
                legsNumber = legsNumber,
                legTypes = legTypes,
                tripItineraryCta = tripItineraryCta,
                currentLegStage = currentLegStage,
                currentLegType = currentLegType,
                fluidSeatAllocationAvailable = endTripAvailable

            )
        )

        // leg_number is the 1-based position in uiModel.legs and is set before empty maps are
        // filtered, so numbers can skip: walking, unhandled and via legs yield entries numbered 1
        // and 3.
        val legsWithAnalytics: List<Map<String, String>> = uiModel.legs.mapIndexed { index, leg ->
            buildLegParams(index, leg)
        }

        // Skip Empty Legs
        val legsWithAnalyticsArray = legsWithAnalytics.filter { it.isNotEmpty() }
        // JSONArray wraps each map as a JSON object, so legs_json holds text such as
        // [{"leg_number":"1",...}], and with no usable legs it is "[]".
        val legsJsonArray = JSONArray(legsWithAnalyticsArray)

        parameters.put("legs_json", legsJsonArray.toString())

    }

    /**
     * Chooses the fields by the leg's runtime type; any other type gives an empty map, which init
     * leaves out of legs_json.
     */
    private fun buildLegParams(index: Int, legModel: TripRouteLegUIModel): Map<String, String> =
        when (legModel) {
            is TripRoutePublicTransportLegUIModel -> {
                // Null and empty values are dropped, so the unchecked cast to Map<String, String>
                // holds. A public transport leg with no stops sends no start_time.
                mapOf(
                    "leg_number" to (index + 1).toString(),
                    "leg_type" to legModel.legType,
                    "pt_frequency_indication" to legModel.ptFrequencyIndication,
                    "short_connection_label" to legModel.shortConnectionTitle,
                    "start_time" to legModel.stops.firstOrNull()?.startTime,
                ).filterValues { !it.isNullOrEmpty() } as Map<String, String>
            }

            is TripRouteWalkingLegUIModel -> {
                // Only nulls are dropped here, unlike the public transport branch, so an empty
                // leg_type or label is still sent.
                mapOf(
                    "leg_number" to (index + 1).toString(),
                    "leg_type" to legModel.legType,
                    "short_connection_label" to legModel.shortConnectionTitle,
                    "im_late_button" to if (legModel.onImLateClick != null) {
                        "Yes"
                    } else {
                        // The null makes the filter below remove im_late_button, so the key
                        // appears only with the value Yes.
                        null
                    },
                ).filterValues { it != null } as Map<String, String>
            }

            is TripRouteViaLegUIModel -> {
                // leg_type comes from the leg's type property here; a null type or label drops
                // that key.
                mapOf(
                    "leg_number" to (index + 1).toString(),
                    "leg_type" to legModel.type,
                    "short_connection_label" to legModel.shortConnectionTitle,
                ).filterValues { it != null } as Map<String, String>
            }

            else -> emptyMap()
        }

}
