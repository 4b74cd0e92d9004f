package via.rider.features.trip_details.model

import androidx.compose.ui.graphics.Color
import via.rider.activities.multileg.MultiLegType
import via.rider.features.proposal.model.LineColor
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel.TransitRouteOption
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel.TransitRouteOption.TransitRouteTag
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
     * Sample tags for the transit options; the duplicates let previews show repeated tag names.
     */
    private val transitStops = listOf(
        TransitRouteTag("Compose"),
        TransitRouteTag("Android"),
        TransitRouteTag("Compose"),
        TransitRouteTag("Flutter"),
        TransitRouteTag("Android")
    )

    /**
     * Each option takes a slice of transitStops: subList(0, 1) gives one tag, subList(2, 4) gives
     * two, so both single and multiple tags are previewed.
     */
    private val transitRouteOptions = listOf(
        TransitRouteOption(
            routeHeading = "404",
            lineColor = LineColor(Color.Blue, Color.White),
            tags = transitStops.subList(0, 1),
            duration = "42 mins",
            arrivalTime = "Later",
            routeAddress = "Whatever",
        ),
        TransitRouteOption(
            routeHeading = "444",
            lineColor = LineColor(Color.Green, Color.White),
            tags = transitStops.subList(2, 4),
            duration = "45 mins",
            arrivalTime = "Later",
            routeAddress = "Whatever",
        )
    )

    /**
     * Bus leg built from MultiLegType.BUS so its icon and pickup text follow that type; the two
     * empty lists and blank pickupTime preview the sparse case.
     */
    private val busLegPreview = MultiLegType.BUS.let { type ->
        TripRoutePublicTransportLegUIModel(
            0,
            type.imageId,
            transitRouteOptions,
            emptyList(),
            emptyList(),
            destinationAddress = "Towards Kubernetes Avenue W",
            stopName = "Docker St 71",
            stopSubLine = "Lincoln ave / 74st",
            pickupText = type.toString(),
            pickupTime = "",
            isInBusPauseLegend = true,
        )
    }

    /**
     * Internal rather than private so previews elsewhere in the module can reuse this Via leg;
     * ACCEPTED shows a ride that is not yet finished.
     */
    internal val viaLegPreview = MultiLegType.VIA.let { type ->
        TripRouteViaLegUIModel(
            modeTypeIcon = type.imageId,
            pickupTitle = type.type,
            pickupTime = "Later Later Later",
            showPrice = true,
            pickupAddress = "Docker St 71",
            price = "Whatever",
            arrivalText = "Dropoff around",
            driver = DriverDetailsSamples.sampleDriverDetails,
            rideState = RideStatus.ACCEPTED,
        )
    }

}
