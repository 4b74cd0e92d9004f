/*
 * Nested, immutable JSON values that describe an alternative departure for a leg. Jackson builds
 * each one through its annotated constructor and writes it from the getters. Every property is
 * nullable, so a missing key leaves null rather than failing, and the outer value nests LineInfo
 * and Trip under "line_info" and "trip".
 */
package via.rider.frontend.entity.directions

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Another departure that serves the same transit leg: the line and its trip times.
 */
data class AlternativeLine @JsonCreator constructor(
    @param:JsonProperty("line_info") @get:JsonProperty("line_info") val lineInfo: LineInfo?,
    @param:JsonProperty("trip") @get:JsonProperty("trip") val trip: Trip?
) : Serializable {

    /**
     * The color is kept as the raw string the server sends.
     */
    data class LineInfo @JsonCreator constructor(
        @param:JsonProperty("short_name") @get:JsonProperty("short_name") val shortName: String?,
        @param:JsonProperty("color") @get:JsonProperty("color") val color: String?,
        @param:JsonProperty("head_sign") @get:JsonProperty("head_sign") val headSign: String?
    ) : Serializable

    /**
     * Timestamps in seconds since the epoch.
     */
    data class Trip @JsonCreator constructor(
        @param:JsonProperty("planned_departure_ts") @get:JsonProperty("planned_departure_ts") val plannedDepartureTs: Long?,
        @param:JsonProperty("destination_arrival_ts") @get:JsonProperty("destination_arrival_ts") val destinationArrivalTs: Long?
    ) : Serializable
}
