/*
 * Holds one public transport leg as plain fields and derives what its readers need on every read.
 * Most derived values are aliases. The pickup stop is the first stop of the first line ride, and
 * the drop-off stop is the last stop of the last one, or dropoffTitle when there is no such stop.
 * options builds one TransitRouteOption per line ride, using finalDestination when a ride has no
 * destination and pickupTime for both description and eta. subtitle is null when pickupTimes is
 * empty.
 */
package via.rider.features.trip_details.model

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import via.rider.features.proposal.model.LineColor
import via.rider.features.trip_details.ui.timeline.TripRoutePublicTransportTimelineItem
import via.rider.frontend.entity.directions.AlternativeLine
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A public transport leg of the itinerary, as the trip route mapper builds it from the server's
 * leg; the timeline, the map markers and the analytics read it through the derived properties.
 *
 * @property legIndex The leg's position in the trip.
 * @property legPolyline The line's path on the map, if known.
 * @property legColor The server's line color ("#RRGGBB").
 * @property legIcon The icon of the leg's transport type.
 * @property stopLegs The ride on the line: its title, color, stops and times.
 * @property alternativeLines Other lines serving the leg.
 * @property alternativeLinesAfterPickupTime The later departures.
 * @property pickupTimes The next departure times, as shown.
 * @property dropoffInstructions What to do when leaving the line.
 */
data class TripRoutePublicTransportLegUIModel(
    val legIndex: Int,
    val legPolyline: List<ViaLatLng>?,
    val legColor: String?,
    @param:DrawableRes val legIcon: Int,
    val stopLegs: List<StopLegData>,
    val alternativeLines: List<AlternativeLine>,
    val alternativeLinesAfterPickupTime: List<AlternativeLine>,
    val finalDestination: String?,
    val dropoffTitle: String?,
    val destinationTitle: String?,
    val legType: String?,
    val pickupTimes: String,
    val isShortConnection: Boolean = false,
    val shortConnectionTitle: String? = null,
    val dropoffInstructions: String? = null,
    val pickupLatLng: ViaLatLng? = null,
    val dropoffLatLng: ViaLatLng? = null,
) : TripRouteLegUIModel {

    /** The leg's id on the map: its position in the trip. */
    val legId: Int
        get() = legIndex

    /** Same as [legPolyline]. */
    val polyline: List<ViaLatLng>?
        get() = legPolyline

    /** Same as [legColor]. */
    val lineColor: String?
        get() = legColor

    /** Same as [stopLegs]. */
    val stops: List<StopLegData>
        get() = stopLegs

    /** The locations of the leg's stops, in order. */
    val stopLocations: List<ViaLatLng>
        get() = stopLegs.flatMap { it.stops }.mapNotNull { it.stopLocation }

    /** The stop the rider boards at. */
    val pickupStopName: String?
        get() = stopLegs.firstOrNull()?.stops?.firstOrNull()?.stopName

    /** The stop the rider leaves at; the dropoff title when the stops are not listed. */
    val dropOffStopName: String?
        get() = stopLegs.lastOrNull()?.stops?.lastOrNull()?.stopName ?: dropoffTitle

    /** The later departures of the line. */
    val departures: List<AlternativeLine>
        get() = alternativeLinesAfterPickupTime

    /** The next departure times, as shown under the line. */
    val subtitle: String?
        get() = pickupTimes.ifEmpty { null }

    /** Same as [pickupTimes]: how often the line leaves. */
    val ptFrequencyIndication: String?
        get() = subtitle

    /** What to do when leaving the line. */
    val description: String?
        get() = dropoffInstructions

    /** One option a line: the timeline shows the first. */
    val options: List<TransitRouteOption>
        get() = stopLegs.map { stopLeg ->
            TransitRouteOption(
                lineColor = stopLeg.color,
                shortName = stopLeg.title,
                title = stopLeg.title,
                name = stopLeg.destination ?: finalDestination,
                description = stopLeg.pickupTime,
                eta = stopLeg.pickupTime,
                isLiveEta = stopLeg.isLiveEta,
                tags = stopLeg.stops.map { TransitRouteOption.TransitRouteTag(it.stopName) },
            )
        }

    /**
     * Hands this whole model to the public transport timeline composable. The trip details column
     * draws legs in order, putting a dashed connector before every leg but the first. As a data
     * class, equality and copy cover only the constructor fields, not the derived values.
     */
    @Composable
    override fun Content() {
        TripRoutePublicTransportTimelineItem(this)
    }

    /**
     * The ride on one line.
     *
     * @property title The line's name.
     * @property destination Where the line heads.
     * @property pickupTime The departure, as shown.
     * @property dropoffTime The arrival, as shown.
     */
    data class StopLegData(
        val title: String?,
        val color: LineColor?,
        val stops: List<StopData>,
        val destination: String?,
        val isLiveEta: Boolean,
        val pickupTime: String?,
        val dropoffTime: String?,
    ) {
        /** Same as [pickupTime]. */
        val startTime: String?
            get() = pickupTime

        /**
         * A stop keeps its name even without a location, but stopLocations on the leg drops stops
         * whose location is null. For stops A (located), B (no location) and C (located), it holds
         * two points in order.
         */
        data class StopData(
            val stopName: String,
            val stopLocation: ViaLatLng?,
        ) {
            /** Same as [stopLocation]. */
            val latLng: ViaLatLng?
                get() = stopLocation
        }
    }

    /**
     * A line option of the leg as the timeline shows it.
     *
     * @property shortName The line's short name, shown in its badge.
     * @property name Where the line heads.
     * @property description The departure, as shown on the stop's board.
     * @property eta The departure time.
     * @property tags The stops along the line.
     */
    data class TransitRouteOption(
        val lineColor: LineColor?,
        val shortName: String?,
        val title: String?,
        val name: String?,
        val description: String?,
        val eta: String?,
        val isLiveEta: Boolean = false,
        val tags: List<TransitRouteTag> = emptyList(),
    ) {
        /**
         * The tags are built one per stop of the ride and named after it, so they repeat the stop
         * names in order.
         */
        data class TransitRouteTag(val name: String)
    }
}
