/*
 * Holds the destination name of the itinerary's final item. It draws itself through the end
 * timeline composable when the timeline calls each leg's Content.
 */
package via.rider.features.trip_details.model

import androidx.compose.runtime.Composable
import via.rider.features.trip_details.ui.timeline.tripRouteEndTimelineItem

/**
 * The last item of the itinerary: arriving at the rider's destination.
 */
data class TripRouteEndLegUIModel(
    val destinationName: String,
) : TripRouteLegUIModel {

    @Composable
    override fun Content() {
        tripRouteEndTimelineItem(this)
    }
}
