package via.rider.features.trip_details.model

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import via.rider.features.trip_details.ui.timeline.tripRouteImLateItem
import via.rider.features.trip_details.ui.timeline.TripRouteMicroTransitTimelineItem
import via.rider.features.trip_details.ui.timeline.tripRouteShortConnection
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus

data class TripRouteViaLegUIModel(
    @param:DrawableRes val legIcon: Int,
    val legTitle: String?,
    val pickupEta: String?,
    val hasEtaDescription: Boolean = false,
    val showPickupLiveIcon: Boolean? = false,
    val dropoffLabel: String? = null,
    val dropoffEta: String? = null,
    val dropoffInstructions: String? = null,
    val isShortConnection: Boolean = false,
    val shortConnectionTitle: String? = null,
    val driverDetailsUiModel: DriverDetailsUiModel? = null,
    val isHighDemand: Boolean = false,
    val rideState: RideStatus? = null,
    val numOfPassengers: Int? = null,
    val disableChangePassengerWFR: Boolean? = true,
    val onImLateClick: (() -> Unit)? = null,
    val pickupLatLng: ViaLatLng? = null,
    val pickupTimestamp: Long? = null,
    val dropoffLatLng: ViaLatLng? = null,
    val showQrCode: Boolean = false,
) : TripRouteLegUIModel {

    /** The leg's type, as analytics report it: same as [legTitle]. */
    val type: String?
        get() = legTitle

    /** The same leg type, under the name the other leg models use. */
    val legType: String?
        get() = legTitle

    @Composable
    override fun Content() {
        // The header is drawn only for short connections, and shortConnectionTitle is passed even
        // when it is null.
        if (isShortConnection) {
            tripRouteShortConnection(shortConnectionTitle)
        }
        onImLateClick?.let { tripRouteImLateItem(isShortConnection, it) }
        TripRouteMicroTransitTimelineItem(this)
    }
}
