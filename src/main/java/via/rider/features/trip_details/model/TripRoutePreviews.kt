package via.rider.features.trip_details.model

import androidx.compose.ui.graphics.Color
import via.rider.activities.multileg.MultiLegType
import via.rider.features.proposal.model.LineColor
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel.StopLegData
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel.StopLegData.StopData
import via.rider.frontend.entity.ride.RideStatus

/**
 * Fixed sample data for Compose previews of trip route legs.
 */
internal object TripRoutePreviews {

    private val endLegPreview = TripRouteEndLegUIModel(
        destinationName = "Arrive at your destination"
    )

    private val walkingLegPreview = TripRouteWalkingLegUIModel("Pickup At:", "Somewhere\nOver the rainbow")

    /**
     * Sample stops for the transit lines; the duplicates let previews show repeated stop names.
     */
    private val transitStops = listOf(
        StopData("Compose", null),
        StopData("Android", null),
        StopData("Compose", null),
        StopData("Flutter", null),
        StopData("Android", null)
    )

    /**
     * Each line takes a slice of transitStops: subList(0, 1) gives one stop, subList(2, 4) gives
     * two, so both single and multiple stops are previewed.
     */
    private val transitRouteOptions = listOf(
        StopLegData(
            title = "404",
            color = LineColor(Color.Blue, Color.White),
            stops = transitStops.subList(0, 1),
            pickupTime = "42 mins", isLiveEta = false,
            dropoffTime = "Later",
            destination = "Whatever",
        ),
        StopLegData(
            title = "444",
            color = LineColor(Color.Green, Color.White),
            stops = transitStops.subList(2, 4),
            pickupTime = "45 mins", isLiveEta = false,
            dropoffTime = "Later",
            destination = "Whatever",
        )
    )

    /**
     * Bus leg built from MultiLegType.BUS so its icon and leg type follow that type; the two
     * empty lists and blank pickup times preview the sparse case.
     */
    private val busLegPreview = MultiLegType.BUS.let { type ->
        TripRoutePublicTransportLegUIModel(
            0, null, null,
            type.imageId,
            transitRouteOptions,
            emptyList(),
            emptyList(),
            finalDestination = "Towards Kubernetes Avenue W",
            dropoffTitle = "Docker St 71",
            destinationTitle = "Lincoln ave / 74st",
            legType = type.toString(),
            pickupTimes = "",
            isShortConnection = true,
        )
    }

    /**
     * Internal rather than private so previews elsewhere in the module can reuse this Via leg;
     * ACCEPTED shows a ride that is not yet finished.
     */
    internal val viaLegPreview = MultiLegType.VIA.let { type ->
        TripRouteViaLegUIModel(
            legIcon = type.imageId,
            legTitle = type.type,
            pickupEta = "Later Later Later",
            showPickupLiveIcon = true,
            dropoffLabel = "Docker St 71",
            dropoffInstructions = "Whatever",
            dropoffEta = "Dropoff around",
            driverDetailsUiModel = DriverDetailsSamples.sampleDriverDetails,
            rideState = RideStatus.ACCEPTED,
        )
    }

}
