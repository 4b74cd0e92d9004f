package via.rider.features.trip_details.mapper

import android.content.Context
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.MultiLegIconHelper
import via.rider.activities.multileg.MultiLegType
import via.rider.common.PersonNameFormatter
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.proposal.mapper.LineColorMapper
import via.rider.features.proposal.model.LegLabel
import via.rider.features.trip_details.model.DriverDetailsUiModel
import via.rider.features.trip_details.model.TripDetailsButtonUIModel
import via.rider.features.trip_details.model.TripRouteEndLegUIModel
import via.rider.features.trip_details.model.TripRouteFooterBanner
import via.rider.features.trip_details.model.TripRouteHeaderUIModel
import via.rider.features.trip_details.model.TripRouteLegUIModel
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.trip_details.model.TripRouteViaLegUIModel
import via.rider.features.trip_details.model.TripRouteWalkingLegUIModel
import via.rider.frontend.entity.directions.AlternativeLine
import via.rider.frontend.entity.directions.DirectionsLeg
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideDetails
import via.rider.frontend.entity.ride.RideInfo
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.util.DateFormatUtils
import via.rider.util.RelativeDateTimeUtils
import ridewithvia.RMVOnDemand.R

/**
 * Maps raw domain data (MultilegProposalResponse, RideDetails) to the
 * unified TripRouteUIModel.
 */
class TripRouteMapper(
    private val getPersonNameUseCase: PersonNameFormatter,
    private val currentRideStateRepository: RideStateReader,
) {

    /**
     * Maps a full multi-leg plan proposal response to the UI model.
     * [onImLateClick] is attached to a WALKING leg followed by a VIA leg, or to a VIA leg
     * not preceded by a WALKING leg; never to the first leg.
     * [rideStatus] is passed on to the VIA legs.
     */
    fun mapMultilegProposal(
        context: Context,
        proposalUuid: String?,
        proposalType: String?,
        response: MultilegProposalResponse?,
        onImLateClick: (() -> Unit)?,
        rideStatus: RideStatus?,
    ): TripRouteUIModel {
        // A null response is rejected with an exception rather than mapped to an empty model, so
        // callers must guarantee a response or handle the NullPointerException.
        if (response == null) throw NullPointerException("MultilegProposalResponse is null and cannot be mapped")

        // Each leg is mapped with its index and the whole response so the builders can inspect the
        // previous and next legs; a null legs list yields no legs.
        val legs = mutableListOf<TripRouteLegUIModel>().apply {
            response.legs?.forEachIndexed { index, leg ->
                add(toLegModel(context, proposalUuid, leg, index, response, onImLateClick, rideStatus))
            }
        }

        // The end marker goes after all mapped legs, and only when the response has a requested
        // dropoff title.
        response.requestedDropoffTitle?.let { legs.add(TripRouteEndLegUIModel(it)) }

        val header = response.scheduledHeader
        val scheduledTimestamp = header?.time?.timestamp

        // A formatted header timestamp wins over the header's plain text; the text is used only
        // when the header has no time.
        val scheduledHeaderText = header?.time?.timestamp
            ?.let { DateFormatUtils.formatTime(it) }
            ?: header?.text

        val etaTimestamp = response.etaHeader?.time?.timestamp

        // Same rule as the departure side: the ETA timestamp, when present, replaces the ETA
        // header's text.
        val etaHeaderText = etaTimestamp
            ?.let { DateFormatUtils.formatTime(it) }
            ?: response.etaHeader?.text

        // The button carries the ride id and proposal type alongside the server action, so its
        // click handler needs nothing else from the response.
        val callToAction = response.callToAction?.let {
            TripDetailsButtonUIModel(
                it.buttonText,
                it.type,
                it.packageName,
                it.url,
                response.rideId,
                proposalType
            )
        }

        // A banner without a message is dropped entirely, even if it has an icon.
        val footerBanner = response.footerBanner?.let { banner ->
            banner.message?.let { TripRouteFooterBanner(text = it, icon = banner.icon) }
        }

        // Arrival fields come from the ETA header and departure fields from the scheduled header;
        // both labels are trimmed.
        val headerUI = TripRouteHeaderUIModel(
            arrivalTitle = response.etaHeader?.label?.trim(),
            arrivalTime = etaHeaderText,
            departureTitle = header?.label?.trim(),
            departureTime = scheduledHeaderText,
        )

        // Route dragging stays off unless the response explicitly sets canShowRoute.
        return TripRouteUIModel(
            header = headerUI,
            legs = legs,
            ctaButton = callToAction,
            footerBanner = footerBanner,
            proposalUuid = proposalUuid,
            isDraggable = response.canShowRoute ?: false,
            rideId = response.rideId
        )
    }

    // ── Waiting For Ride state (pre-ride, ACCEPTED status) ──────────────────

    fun mapWaitForRideState(
        rideDetails: RideDetails,
        rideSupplier: RideSupplier?,
        localFeatureToggleRepository: LocalFeatureToggleRepository
    ): TripRouteUIModel {
        val rideInfo = rideDetails.rideInfo

        // The wait-for-ride model always has exactly two legs: this walking leg, built from the
        // ride header and the pickup description, followed by the VIA leg.
        val walkingLeg = TripRouteWalkingLegUIModel(
            instructions = rideInfo.header,
            durationTime = rideInfo.pickup?.location?.description
        )

        // Status is fixed to ACCEPTED, so the ETA prefers the pickup ETA description and driver
        // details depend on the feature toggle. disableChangePassengerWFR falls back to true when
        // the ride state has no value, keeping passenger changes disabled unless explicitly
        // allowed.
        val viaLeg = TripRouteViaLegUIModel(
            legIcon = MultiLegType.VIA.imageId,
            legTitle = MultiLegType.VIA.type,
            pickupEta = getEtaText(rideInfo!!, RideStatus.ACCEPTED),
            hasEtaDescription =  hasEtaDescription(rideInfo, RideStatus.ACCEPTED),
            dropoffLabel = (rideInfo.dropoff?.location?.shortDescription),
            driverDetailsUiModel = buildDriverVanInfo(
                rideDetails,
                rideInfo,
                rideSupplier,
                localFeatureToggleRepository.showDriverInfoInWaitForRide()
            ),
            rideState = RideStatus.ACCEPTED,
            numOfPassengers = rideInfo.passengers,
            disableChangePassengerWFR = currentRideStateRepository.rideState.shouldDisablePassengerCountChangeInWFR ?: true,
            pickupLatLng = rideInfo.pickup?.location?.latlng,
            showQrCode = rideInfo.vanInfo?.qrCode != null
        )

        return TripRouteUIModel(
            legs = listOf(walkingLeg, viaLeg),
            rideStatus = RideStatus.ACCEPTED,
            rideId = rideDetails.rideId
        )
    }

    // ── Boarded state (in-ride, BOARDED status) ──────────────────────────────

    fun mapBoardedState(rideDetails: RideDetails): TripRouteUIModel {
        val rideInfo = rideDetails.rideInfo

        // In the boarded view the pickupEta slot holds the dropoff ETA wrapped in the ride_eta
        // string, the same text getEtaText returns for BOARDED.
        val viaLeg = TripRouteViaLegUIModel(
            legIcon = MultiLegType.VIA.imageId,
            legTitle = MultiLegType.VIA.type,
            pickupEta = rideInfo.dropoff?.etaTime?.let {
                ViaRiderApplication.getInstance().getLocalizedResources()
                    .getString(R.string.ride_eta, DateFormatUtils.formatTime(it.toLong()))
            },
            dropoffLabel = rideInfo.dropoff?.location?.shortDescription,
            dropoffInstructions = ViaRiderApplication.getInstance().localizedResources.getString(R.string.arriving_to),
            rideState = RideStatus.BOARDED,
            numOfPassengers = rideInfo.passengers
        )

        // Only the VIA leg remains once the rider is on board.
        return TripRouteUIModel(
            legs = listOf(viaLeg),
            rideStatus = RideStatus.BOARDED,
            rideId = rideDetails.rideId
        )
    }

    // ── Update VIA leg with latest ride state ─────────────────────────────────

    /**
     * Updates a VIA leg's ETA and pickup info based on the latest ride state.
     */
    fun updateViaLeg(
        leg: TripRouteViaLegUIModel,
        rideDetails: RideDetails,
        rideStatus: RideStatus?,
        rideSupplier: RideSupplier?,
        localFeatureToggleRepository: LocalFeatureToggleRepository,
    ): TripRouteViaLegUIModel {
        val rideInfo = rideDetails.rideInfo
        return TripRouteViaLegUIModel(
            legIcon = MultiLegType.VIA.imageId,
            legTitle = MultiLegType.VIA.type,
            pickupEta = getEtaText(rideDetails.rideInfo, rideStatus),
            hasEtaDescription = hasEtaDescription(rideDetails.rideInfo, rideStatus),
            dropoffLabel = getDropoffLocationText(rideDetails.rideInfo, rideStatus),
            dropoffInstructions = if (rideStatus == RideStatus.BOARDED) ViaRiderApplication.getInstance().localizedResources.getString(R.string.arriving_to) else null,
            isShortConnection = if (rideStatus == RideStatus.ACCEPTED) leg.isShortConnection else false,
            shortConnectionTitle = if (rideStatus == RideStatus.ACCEPTED) leg.shortConnectionTitle else null,
            driverDetailsUiModel = if (rideStatus == RideStatus.ACCEPTED) buildDriverVanInfo(
                rideDetails,
                rideInfo!!,
                rideSupplier,
                localFeatureToggleRepository.showDriverInfoInWaitForRide()
            ) else null,
            rideState = rideStatus,
            numOfPassengers = rideDetails.rideInfo.passengers,
            disableChangePassengerWFR = currentRideStateRepository.rideState.shouldDisablePassengerCountChangeInWFR ?: true,
            onImLateClick = leg.onImLateClick,
            pickupLatLng = leg.pickupLatLng,
            pickupTimestamp = leg.pickupTimestamp,
            dropoffLatLng = leg.dropoffLatLng,
            showQrCode = rideDetails.rideInfo?.vanInfo?.qrCode != null
        )
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun hasHighDemandLabel(proposalUuidForLeg: String?, labels: List<String>?): Boolean {
        // The high-demand badge is suppressed for the proposal that is already the ongoing ride:
        // its UUID matches the stored inter-modal data and that data has a ride status.
        val currentRideState = currentRideStateRepository.rideState.interModalData
        // A null proposal UUID also matches when no inter-modal data is stored, but then
        // ongoingRide is false, so the labels still decide.
        val isCurrentRide = proposalUuidForLeg == currentRideState?.proposalUUID
        val ongoingRide = currentRideState?.rideStatus != null

        if (isCurrentRide && ongoingRide) return false

        // One label that parses to HIGH_DEMAND is enough; a null label list means no badge.
        return labels?.any { LegLabel.fromValue(it) == LegLabel.HIGH_DEMAND } ?: false
    }

    /**
     * ACCEPTED prefers the corner short description and falls back to the full description.
     * BOARDED uses only the short description. Any other status yields null, so no dropoff label
     * is set.
     */
    private fun getDropoffLocationText(
        rideInfo: RideInfo,
        rideState: RideStatus?,
    ): String? = when (rideState) {
        RideStatus.ACCEPTED -> {
            rideInfo.dropoff?.location?.cornerShortDescription ?: rideInfo.dropoff?.location?.description
        }

        RideStatus.BOARDED -> {
            rideInfo.dropoff?.location?.shortDescription
        }

        else -> {
            null
        }
    }


    /**
     * Builds the VIA leg's ETA line, picking the source field by ride status; statuses other than
     * ACCEPTED and BOARDED give null.
     */
    private fun getEtaText(rideInfo: RideInfo, rideState: RideStatus?): String? = when (rideState) {
        RideStatus.ACCEPTED -> {
            // In ACCEPTED a non-empty ETA description is shown verbatim. Otherwise the pickup
            // etaTime, or failing that internalEta, is formatted as a clock time. Example: an
            // empty description with etaTime set gives the formatted etaTime; if both times are
            // null the result is null.
            rideInfo.pickup?.etaDescription.takeIf { !it.isNullOrEmpty() } ?: (
                    (rideInfo.pickup?.etaTime?.toLong() ?: rideInfo.pickup?.internalEta)
                        ?.let { DateFormatUtils.formatTime(it) })
        }

        RideStatus.BOARDED -> {
            // In BOARDED the dropoff ETA is used instead, wrapped in the localized ride_eta
            // string.
            rideInfo.dropoff?.etaTime
                ?.let {
                    ViaRiderApplication.getInstance().getLocalizedResources()
                        .getString(R.string.ride_eta, DateFormatUtils.formatTime(it.toLong()))
                }
        }

        else -> {
            null
        }
    }

    /**
     * Formats up to 2 departure times for a transit leg.
     */
    private fun formatDepartureTimes(
        alternativeLines: List<AlternativeLine>,
    ): String {
        // Only the first two alternatives are read; coerceAtMost keeps subList in range for
        // shorter lists, and an empty list gives an empty string.
        val first2 = alternativeLines.subList(0, 2.coerceAtMost(alternativeLines.size))
        return buildString {
            // Entries without a planned departure add nothing. Example: three alternatives with
            // times t1, t2 and t3 give "t1, t2", and the third is never read.
            first2.forEachIndexed { index, option ->
                val plannedDepartureTs = option.trip?.plannedDepartureTs

                if (plannedDepartureTs != null) {
                    append(DateFormatUtils.formatTime(plannedDepartureTs))

                    if (index < first2.lastIndex) {
                        append(", ")
                    }
                }
            }
        }
    }

    /**
     * getOrNull makes the last leg report false instead of throwing.
     */
    private fun isNextLegVia(legIndex: Int, response: MultilegProposalResponse): Boolean {
        return response.legs?.getOrNull(legIndex + 1)?.type == MultiLegType.VIA.type
    }

    private fun isNextLegShortConnection(
        legIndex: Int,
        response: MultilegProposalResponse,
    ): Boolean {
        return response.legs?.getOrNull(legIndex + 1)?.isShortConnection == true
    }

    /**
     * For index 0 the lookup at -1 returns null, so the first leg never counts as following a
     * walk.
     */
    private fun isPreviousLegWalking(legIndex: Int, response: MultilegProposalResponse): Boolean {
        return response.legs?.getOrNull(legIndex - 1)?.type == MultiLegType.WALKING.type
    }

    private fun toLegModel(
        context: Context,
        proposalUuid: String?,
        leg: DirectionsLeg,
        index: Int,
        response: MultilegProposalResponse,
        onImLateClick: (() -> Unit)?,
        rideStatus: RideStatus?,
    ): TripRouteLegUIModel {
        val prevIsWalking = isPreviousLegWalking(index, response)
        val nextIsVia = isNextLegVia(index, response)
        val nextIsSC = isNextLegShortConnection(index, response)

        // Leg types are compared as strings against MultiLegType values; anything that is neither
        // VIA nor WALKING is rendered as public transport.
        return when (leg.type) {
            MultiLegType.VIA.type -> toViaLeg(
                context,
                proposalUuid,
                leg,
                prevIsWalking,
                onImLateClick = if (index > 0 && !prevIsWalking) onImLateClick else null,
                rideStatus = rideStatus
            )

            // A walking leg shows the short-connection flag of the leg after it, not its own.
            MultiLegType.WALKING.type -> toWalkingLeg(
                context,
                leg,
                showShortConnection = nextIsSC,
                onImLateClick = if (index > 0 && nextIsVia) onImLateClick else null
            )

            else -> toPublicTransportLeg(context, leg, index, prevIsWalking) // fallback
        }
    }

    private fun toPublicTransportLeg(
        context: Context,
        leg: DirectionsLeg,
        legIndex: Int,
        prevIsWalking: Boolean,
    ): TripRouteLegUIModel {
        val legType = leg.type
        // A leg's own short-connection flag shows only when no walk precedes it; when one does,
        // that walk already shows the flag through the next-leg check.
        val showShortConnection = !prevIsWalking && (leg.isShortConnection == true)
        val shortTitle = if (!prevIsWalking && leg.isShortConnection == true) {
            context.getString(R.string.short_connection)
        } else null

        val legIcon = MultiLegIconHelper.getLegIconRes(leg.type)
        val legTitle = leg.lineName

        val lineColor = LineColorMapper.mapLineColor(leg.lineColor)
        val destination = leg.legDescription

        // Live status comes only from the first live vehicle entry; missing data counts as
        // scheduled.
        val isLiveEta = leg.liveVehicleData?.firstOrNull()?.isRealTime == true

        val legPickupTimestamp: Long? = leg.pickupTime?.timestamp

        // formatEta turns a live ETA into relative text and a scheduled one into a clock time.
        val pickupEta: String? = legPickupTimestamp
            ?.let {
            formatEta(
                isLiveEta = isLiveEta,
                eta = it,
                context = context
            )
        }

        val dropoffTime = leg.dropoffTime?.timestamp
            ?.let { DateFormatUtils.formatTime(it) }

        // Stops without a name are kept with an empty name instead of being dropped.
        val stops = leg.stops?.map {
            TripRoutePublicTransportLegUIModel.StopLegData.StopData(
                stopName = it.name ?: "",
                stopLocation = it.location
            )
        }.orEmpty()

        // Each public transport leg holds exactly one stop segment.
        val stopLegs = listOf(
            TripRoutePublicTransportLegUIModel.StopLegData(
                title = legTitle,
                color = lineColor,
                stops = stops,
                destination = destination,
                isLiveEta = isLiveEta,
                pickupTime = pickupEta,
                dropoffTime = dropoffTime
            )
        )

        val alternativeLines = leg.alternativeLines.orEmpty()
        val alternativeLinesAfterPickupTime = leg.alternativeLinesAfterPickupTime

        val finalDestination = leg.finalDestination
        val dropoffTitle = leg.dropoffTitle
        val destinationTitle = leg.destinationTitle

        // The departure-time string uses only the alternatives after the pickup time, while the
        // full alternativeLines list is passed through unformatted.
        val departureTimes = formatDepartureTimes(leg.alternativeLinesAfterPickupTime)
        val pickupLatLng = leg.pickupLatLng
        val dropOffLatLng = leg.dropoffLatLng
        val polyline = leg.polyline
        // legColor receives the raw line colour, whereas the stop segment uses the colour mapped
        // by LineColorMapper.
        val lineColor1 = leg.lineColor
        val legInstructions = leg.legSecInstructions

        return TripRoutePublicTransportLegUIModel(
            legIndex = legIndex,
            legPolyline = polyline,
            legColor = lineColor1,
            legIcon = legIcon,
            stopLegs = stopLegs,
            alternativeLines = alternativeLines,
            alternativeLinesAfterPickupTime = alternativeLinesAfterPickupTime,
            finalDestination = finalDestination,
            dropoffTitle = dropoffTitle,
            destinationTitle = destinationTitle,
            legType = legType,
            pickupTimes = departureTimes,
            isShortConnection = showShortConnection,
            shortConnectionTitle = shortTitle,
            dropoffInstructions = legInstructions,
            pickupLatLng = pickupLatLng,
            dropoffLatLng = dropOffLatLng
        )
    }

    private fun toWalkingLeg(
        context: Context,
        leg: DirectionsLeg,
        showShortConnection: Boolean,
        onImLateClick: (() -> Unit)?,
    ): TripRouteLegUIModel {
        val destination = leg.legDescription

        // Without a polyline, a straight line from pickup to dropoff is drawn
        val walkingPolyline: List<ViaLatLng>? = when {
            !leg.polyline.isNullOrEmpty() -> leg.polyline
            else -> {
                val pickupLatLng = leg.pickupLatLng
                val dropoffLatLng = leg.dropoffLatLng
                // If either endpoint is missing, the polyline becomes an empty list rather than
                // null.
                if (pickupLatLng != null && dropoffLatLng != null) listOf(
                    pickupLatLng,
                    dropoffLatLng
                ) else emptyList()
            }
        }
        // Instructions and destination title are joined with a space, skipping nulls; if both are
        // null the result is an empty string.
        val dropoffInstructions = listOfNotNull(
            leg.legInstructions,
            leg.destinationTitle
        ).joinToString(" ")

        return TripRouteWalkingLegUIModel(
            instructions = dropoffInstructions,
            durationTime = destination,
            isShortConnection = showShortConnection,
            shortConnectionTitle = if (showShortConnection) context.getString(R.string.short_connection) else null,
            onImLateClick = onImLateClick,
            polyline = walkingPolyline
        )
    }

    private fun formatEta(
        isLiveEta: Boolean,
        eta: Long,
        context: Context,
    ): String {
        // The live branch multiplies the value by 1000 before handing it to the relative
        // formatter, while the scheduled branch passes it unscaled to formatTime.
        return if (isLiveEta) {
            RelativeDateTimeUtils.formatRelativeTime(
                context = context,
                timestamp = eta * 1000,
                timeFormat = RelativeDateTimeUtils.TimeFormat.Short,
                minutesFormat = RelativeDateTimeUtils.MinutesFormat.Min,
                precision = 2
            )
        } else {
            DateFormatUtils.formatTime(eta)!!
        }
    }

    private fun toViaLeg(
        context: Context,
        proposalUuid: String?,
        leg: DirectionsLeg,
        previousLegIsWalking: Boolean,
        onImLateClick: (() -> Unit)?,
        rideStatus: RideStatus?,
    ): TripRouteViaLegUIModel {

        val legType = leg.type
        // Same short-connection rule as public transport legs: the flag and title appear only when
        // no walking leg precedes this one.
        val showShortConnection = !previousLegIsWalking && (leg.isShortConnection == true)
        val shortTitle = if (!previousLegIsWalking && leg.isShortConnection == true) {
            context.getString(R.string.short_connection)
        } else null
        val legIcon = MultiLegIconHelper.getLegIconRes(leg.type)
        val pickupEta: String? = leg.pickupTime?.timestamp
            ?.let { DateFormatUtils.formatTime(it) }

        val dropOffEta: String? = leg.dropoffTime?.timestamp
            ?.let { DateFormatUtils.formatTime(it) }

        val dropoffLabel = leg.destinationTitle
        val dropoffInstructions = leg.legSecInstructions
        // The badge depends both on the leg labels and on whether this proposal is already the
        // ongoing ride.
        val highDemand = hasHighDemandLabel(proposalUuid, leg.labels)
        val pickupLatLng = leg.pickupLatLng
        val dropoffLatLng = leg.dropoffLatLng

        // pickupTimestamp keeps the raw value next to the formatted pickupEta, and updateViaLeg
        // later copies it unchanged.
        return TripRouteViaLegUIModel(
            legIcon = legIcon,
            legTitle = legType,
            pickupEta = pickupEta,
            dropoffLabel = dropoffLabel,
            dropoffEta = dropOffEta,
            dropoffInstructions = dropoffInstructions,
            isShortConnection = showShortConnection,
            shortConnectionTitle = shortTitle,
            isHighDemand = highDemand,
            rideState = rideStatus,
            onImLateClick = onImLateClick,
            pickupLatLng = pickupLatLng,
            pickupTimestamp = leg.pickupTime?.timestamp,
            dropoffLatLng = dropoffLatLng
        )
    }

    private fun buildDriverVanInfo(
        rideDetails: RideDetails,
        rideInfo: RideInfo,
        rideSupplier: RideSupplier?,
        showDriverInfoInWaitForRide: Boolean,
    ): DriverDetailsUiModel {
        // Vehicle model, description and plate are always filled. Driver name, image, phone and
        // masking are filled only when the wait-for-ride toggle allows them, and are otherwise
        // null or false.
        return DriverDetailsUiModel(
            driverName = if (showDriverInfoInWaitForRide) rideInfo.driverInfo.name?.let {
                getPersonNameUseCase.formatName(
                    it
                )
            } else null,

            driverImage = if (showDriverInfoInWaitForRide) rideInfo.driverInfo.imageLink else null,

            carModel = rideInfo.vanInfo.vanModel,
            vehicleNumber = rideInfo.vanInfo.vanDescriptionSecond,
            plateNumber = rideInfo.vanInfo.plateNumberStr,
            isPhoneNumberMasked = if (showDriverInfoInWaitForRide) rideDetails.isShowMaskedPhone else false,
            phoneNumber = if (showDriverInfoInWaitForRide) rideInfo.driverInfo.contact.phone else null,
            rideSupplier = rideSupplier
        )
    }

    private fun hasEtaDescription(
        rideInfo: RideInfo,
        rideState: RideStatus?,
    ): Boolean {
        // True only in ACCEPTED with a non-empty pickup ETA description, which is exactly when
        // getEtaText shows that description verbatim.
        return rideState == RideStatus.ACCEPTED && !rideInfo.pickup?.etaDescription.isNullOrEmpty()
    }
}
