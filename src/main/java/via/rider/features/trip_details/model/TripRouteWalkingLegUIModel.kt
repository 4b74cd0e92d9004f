package via.rider.features.trip_details.model

import androidx.compose.runtime.Composable
import via.rider.activities.multileg.MultiLegType
import via.rider.features.trip_details.ui.ConnectedLegDashedLine
import via.rider.features.trip_details.ui.timeline.tripRouteImLateItem
import via.rider.features.trip_details.ui.timeline.tripRouteShortConnection
import via.rider.features.trip_details.ui.timeline.tripRouteWalkingTimelineItem
import via.rider.frontend.entity.location.ViaLatLng

data class TripRouteWalkingLegUIModel(
    val instructions: String?,
    val durationTime: String?,
    val isShortConnection: Boolean = false,
    val shortConnectionTitle: String? = null,
    val onImLateClick: (() -> Unit)? = null,
    val polyline: List<ViaLatLng>? = null,
) : TripRouteLegUIModel {

    /**
     * Every instance has the walking type, and because it is declared in the body it is left out
     * of equals, hashCode and copy.
     */
    val legType = MultiLegType.WALKING.type

    @Composable
    override fun Content() {
        if (isShortConnection) {
            tripRouteShortConnection(shortConnectionTitle)
            ConnectedLegDashedLine()
        }
        onImLateClick?.let { tripRouteImLateItem(isShortConnection, it) }
        tripRouteWalkingTimelineItem(this)
    }
}
