/*
 * Turns a trip route UI model into the map elements drawn for it, each paired with a key.
 * buildRouteMarkers is the only public entry: it walks the legs in order, hands walking, Via and
 * public-transport legs to their private builders, and then appends destination markers taken from
 * the last leg. Ride status steers what is shown. Once the rider is boarded or finished, legs
 * before the first Via leg are dropped. Via pickup markers appear only when the status is unset or
 * ACCEPTED, and destination markers appear only when no status is set. Line colors are resolved
 * against the application instance, not a caller's context.
 */
package via.rider.features.trip_details.mapper

import via.rider.ViaRiderApplication
import via.rider.activities.multileg.MultiLegType
import via.rider.components.map.ProposalMarkerView
import via.rider.features.map.BookingMarkerModel
import via.rider.features.map.DashedArcModel
import via.rider.features.map.InfoStopModel
import via.rider.features.map.LineStopMarkerModel
import via.rider.features.map.MapElement
import via.rider.features.map.MapElements
import via.rider.features.map.MultiLegMarkerModel
import via.rider.features.map.PatternedPolylineModel
import via.rider.features.map.PickupMarkerData
import via.rider.features.map.PolylineMarkerData
import via.rider.features.trip_details.model.TripRouteEndLegUIModel
import via.rider.features.trip_details.model.TripRouteLegUIModel
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.trip_details.model.TripRouteViaLegUIModel
import via.rider.features.trip_details.model.TripRouteWalkingLegUIModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.model.MarkerType
import via.rider.util.LineColorResolver

class TripRouteMarkerMapper() {

    /**
     * Emits a start marker, then either the drawn polyline with its stop markers or, when there is
     * no polyline, a dashed arc between pickup and dropoff.
     */
    private fun buildPublicTransportMarkers(
        leg: TripRoutePublicTransportLegUIModel,
        legIndex: Int
    ): List<MapElement<*>> {
        val markers = mutableListOf<MapElement<*>>()
        val applicationContext = ViaRiderApplication.getInstance()
        val color = LineColorResolver.parseLineColor(applicationContext, leg.lineColor)
        // The start marker sits at the pickup point, or at the first polyline vertex when pickup
        // is unknown; with neither, no start marker is added.
        val startLocation = leg.pickupLatLng ?: leg.polyline?.firstOrNull()

        if (null != startLocation) {
            markers += MapElement(
                key = MultiLegMarkerModel.markerId(legIndex),
                model = MultiLegMarkerModel(startLocation,
                    legType = MultiLegType.toTypeLeg(leg.legType))
            )
        }

        // Null and empty polylines both take this branch; if pickup or dropoff is also missing,
        // the leg yields at most its start marker.
        if (leg.polyline.isNullOrEmpty()) {
            val origin = leg.pickupLatLng
            val destination = leg.dropoffLatLng
            if (origin != null && destination != null) {
                markers.add(
                    MapElement(
                        key = DashedArcModel.RouteLabelMarkerKeys.markerId(legIndex),
                        model = DashedArcModel(
                            origin = origin,
                            destination = destination,
                            color = color
                        )
                    )
                )
            }
        } else {
            val firstPoint = leg.polyline?.firstOrNull()
            val lastPoint = leg.polyline?.lastOrNull()
            markers.add(
                MapElement(
                    key = PolylineMarkerData.markerId(legIndex),
                    model = PolylineMarkerData(leg.polyline, color)
                )
            )

            val stopLegMarkers = buildPolylineMarkers(
                firstPolylineLocation = firstPoint,
                lastPolylineLocation = lastPoint,
                leg = leg,
                color = color
            )

            markers.addAll(stopLegMarkers)
        }
        return markers
    }

    /**
     * Emits one marker per stop of the leg's first stop group, keyed by leg id and stop index and
     * tinted with the line color.
     */
    private fun buildPolylineMarkers(
        firstPolylineLocation: ViaLatLng?,
        lastPolylineLocation: ViaLatLng?,
        leg: TripRoutePublicTransportLegUIModel,
        color: Int
    ): List<MapElement<*>> {
        val markers = mutableListOf<MapElement<*>>()
        // Only the first stop group is drawn; nothing is drawn when there are no stop groups.
        val lineStops = leg.stops.firstOrNull()?.stops ?: return markers

        if (lineStops.isNotEmpty()) {
            lineStops.forEachIndexed { index, stop ->
                val int = 0
                // The line's end stops snap to the polyline ends when those are known
                val location = when {
                    // Example with four stops: index 0 takes the polyline's first point and index
                    // 3 its last, while indexes 1 and 2 keep their own coordinates; both 0 and 3
                    // are flagged as end points.
                    index == int && firstPolylineLocation != null -> firstPolylineLocation
                    // With a single stop, index 0 is also the last index, but the first branch has
                    // already matched, so that stop snaps to the polyline start.
                    index == lineStops.size - 1 && lastPolylineLocation != null -> lastPolylineLocation
                    else -> stop.latLng
                }

                // A middle stop without coordinates, or an end stop whose polyline end and own
                // coordinates are both missing, is skipped, which leaves a gap in the index-based
                // keys.
                if (location != null) {
                    markers.add(
                        MapElement(
                            key = LineStopMarkerModel.ViaLegStopMarkerKeys.markerId(
                                leg.legId,
                                index
                            ),
                            model = LineStopMarkerModel(
                                latLng = location,
                                isEndPoint = index == int || index == lineStops.size - 1,
                                lineColor = color,
                            )
                        )
                    )
                }
            }
        }
        return markers
    }

    /**
     * Always emits the walking path, using an empty list when the polyline is null, so the element
     * exists even when there is nothing to draw.
     */
    private fun buildWalkingLegMarkers(
        leg: TripRouteWalkingLegUIModel,
        index: Int
    ): List<MapElement<*>> {
        val markers = mutableListOf<MapElement<*>>()

        markers.add(
            MapElement(
                key = PatternedPolylineModel.WalkingMarkerKeys.markerId(index),
                model = PatternedPolylineModel(leg.polyline ?: emptyList())
            )
        )

        // Only the route's first leg gets a pickup marker, placed at the start of its walking
        // path; later walking legs just draw the path.
        if (index == 0 && leg.polyline?.isNotEmpty() == true) {
            leg.polyline?.let { polyline ->
                val pickupLocation = polyline.first()
                markers.add(
                    MapElement(
                        key = PickupMarkerData.markerId(index),
                        model = PickupMarkerData(pickupLocation)
                    )
                )
            }
        }

        return markers
    }

    /**
     * A Via leg contributes markers only when a pickup location is known and the ride status is
     * either unset or ACCEPTED; every other status yields an empty list.
     */
    private fun buildViaLegMarkers(
        leg: TripRouteViaLegUIModel,
        index: Int,
        rideStatus: RideStatus?
    ): List<MapElement<*>> {
        val markers = mutableListOf<MapElement<*>>()

        if (leg.pickupLatLng != null) {
            val isRideAccepted = rideStatus == RideStatus.ACCEPTED

            if (rideStatus == null || isRideAccepted) {
                val infoStopModel = InfoStopModel(
                    location = leg.pickupLatLng,
                    time = leg.pickupEta,
                    timestamp = leg.pickupTimestamp,
                )
                markers.add(
                    MapElement(
                        key = InfoStopModel.ViaVanMarkerKeys.markerId(index),
                        model = infoStopModel
                    )
                )

                // The dashed arc from pickup to dropoff is built without a color, unlike the
                // transit-leg arc, so it takes DashedArcModel's default parameter value.
                if (leg.dropoffLatLng != null) {
                    markers.add(
                        MapElement(
                            key = DashedArcModel.RouteLabelMarkerKeys.markerId(
                                index
                            ),
                            model = DashedArcModel(
                                origin = leg.pickupLatLng,
                                destination = leg.dropoffLatLng
                            )
                        )
                    )
                }
            }
        }
        return markers
    }

    /**
     * Returns the index of the first Via leg, or null when the route has none, in which case no
     * legs are hidden after boarding.
     */
    private fun findViaLegIndex(legs: List<TripRouteLegUIModel>): Int? {
        for ((index, item) in legs.withIndex()) {
            if (item is TripRouteViaLegUIModel) {
                return index
            }
        }
        return null
    }

    /**
     * Finds where the trip ends and, only when no ride status is set, marks that point with a
     * pickup-style marker and a destination booking marker.
     */
    private fun buildDestinationMarkers(
        rideStatus: RideStatus?,
        lastLeg: TripRouteLegUIModel,
        secondToLastLeg: TripRouteLegUIModel?,
        legIndex: Int
    ): List<MapElement<*>> {
        val markers = mutableListOf<MapElement<*>>()

        // An end leg has no location of its own, so the endpoint comes from the leg before it: a
        // walking leg ends at its last path point, and a transit or Via leg ends at its dropoff.
        val destinationLatLng = when (lastLeg) {
            is TripRouteWalkingLegUIModel -> lastLeg.polyline?.lastOrNull()
            is TripRoutePublicTransportLegUIModel -> lastLeg.dropoffLatLng
            is TripRouteViaLegUIModel -> lastLeg.dropoffLatLng
            is TripRouteEndLegUIModel -> when (secondToLastLeg) {
                is TripRouteWalkingLegUIModel -> secondToLastLeg.polyline?.lastOrNull()
                is TripRoutePublicTransportLegUIModel -> secondToLastLeg.dropoffLatLng
                is TripRouteViaLegUIModel -> secondToLastLeg.dropoffLatLng
                else -> null
            }
            else -> null
        }

        if (rideStatus == null && destinationLatLng != null) {
            markers.add(
                MapElement(
                    key = PickupMarkerData.markerId(legIndex),
                    model = PickupMarkerData(destinationLatLng)
                )
            )

            // The destination booking marker gets a fixed z-index of 9, and its key is derived
            // from the destination type and coordinates.
            markers.add(
                MapElement(
                    key = BookingMarkerModel.createId(
                        proposalMarkerType = ProposalMarkerView.ProposalMarkerType.DESTINATION,
                        address = destinationLatLng
                    ),
                    model = BookingMarkerModel(
                        zindex = 9.0f,
                        latlng = destinationLatLng,
                        displayLabel = null,
                        nearPointText = null,
                        rideSupplier = RideSupplier.VIA,
                        markerType = MarkerType.DESTINATION_MARKER,
                        proposalMarkerType = ProposalMarkerView.ProposalMarkerType.DESTINATION
                    )
                )
            )
        }

        return markers
    }

    /**
     * Returns an empty MapElements when the route has no legs; otherwise elements are appended in
     * leg order, with destination markers last.
     */
    fun buildRouteMarkers(tripRouteUIModel: TripRouteUIModel): MapElements {
        val mapElementList = mutableListOf<MapElement<*>>()
        val routeLegs = tripRouteUIModel.legs
        val rideStatus = tripRouteUIModel.rideStatus
        // Once the rider is on board, walking and transit legs up to the Via leg are not drawn
        val viaLegIndex: Int? = when(rideStatus) {
            // Example: legs walk, transit, Via, walk, end with status BOARDED give viaLegIndex 2,
            // so legs 0 and 1 are skipped. The Via leg adds nothing because its status is neither
            // unset nor ACCEPTED, and leg 3 is drawn. Because a status is set, no destination
            // marker is added.
            RideStatus.BOARDED, RideStatus.FINISHED -> findViaLegIndex(routeLegs)
            else -> null
        }

        val lastLeg = routeLegs.lastOrNull() ?: return MapElements()
        // With only one leg there is no predecessor, so a route made of a single end leg resolves
        // no destination.
        val secondToLastLeg = if (routeLegs.size > 1) {
            routeLegs[routeLegs.indexOf(lastLeg) - 1]
        } else null

        // End legs and any other leg types have no branch here; they matter only as the last leg
        // when the destination is looked up.
        for ((index, leg) in routeLegs.withIndex()) {
            when (leg) {
                is TripRouteWalkingLegUIModel -> {
                    if (viaLegIndex == null || index > viaLegIndex) {
                        val walkingMarkers = buildWalkingLegMarkers(leg, index)
                        mapElementList.addAll(walkingMarkers)
                    }
                }

                is TripRouteViaLegUIModel -> {
                    // Via legs are never hidden by viaLegIndex; their builder filters by status
                    // instead.
                    val viaMarkers = buildViaLegMarkers(
                        leg = leg,
                        index = index,
                        rideStatus = tripRouteUIModel.rideStatus
                    )
                    mapElementList.addAll(viaMarkers)
                }

                is TripRoutePublicTransportLegUIModel -> {
                    if (viaLegIndex == null || index > viaLegIndex) {
                        val publicTransportMarkers = buildPublicTransportMarkers(leg, index)
                        mapElementList.addAll(publicTransportMarkers)
                    }
                }
            }
        }

        val destinationMarkers = buildDestinationMarkers(
            rideStatus = tripRouteUIModel.rideStatus,
            lastLeg = lastLeg,
            secondToLastLeg = secondToLastLeg,
            legIndex = routeLegs.indexOf(lastLeg)
        )
        mapElementList.addAll(destinationMarkers)

        return MapElements(mapElementList)
    }
}
