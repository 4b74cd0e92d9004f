/*
 * Turns a server ride proposal into the display model for the proposal list, and repackages it
 * into a ride proposal container for booking. toProposalModel is the entry point. It derives
 * pickup, price, arrival, departure and schedule texts from the ride info. It builds leg items
 * from the legs preview, or from the supplier with walking legs around it. It also assembles two
 * map element sets, one centred on pickup and one for the full route. Whether the first
 * non-walking leg has alternative lines decides which time texts appear, because departure text
 * with alternatives replaces both the pickup time label and the schedule text. Leg icons and names
 * are looked up through the proposal option use case, which blocks the calling thread for each
 * leg, and all strings come from the application instance's resources.
 */
package via.rider.features.proposal.mapper

import android.text.format.DateUtils
import kotlinx.coroutines.runBlocking
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.MultiLegType
import via.rider.components.map.ProposalMarkerView
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.features.map.ArcModel
import via.rider.features.map.BookingMarkerModel
import via.rider.features.map.MapElement
import via.rider.features.map.MapElements
import via.rider.features.map.ProposalStraightWalkingPolyline
import via.rider.features.proposal.model.LegLabel
import via.rider.features.proposal.model.Proposal
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.model.ProposalLegBadge
import via.rider.features.proposal.model.ProposalLegItem
import via.rider.frontend.entity.directions.AlternativeLine
import via.rider.frontend.entity.ride.ProposalType
import via.rider.frontend.entity.ride.RideInfo
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.entity.ride.TimeDisplayType
import via.rider.frontend.entity.ride.recurring.LegPreview
import via.rider.frontend.entity.ride.recurring.RecurringType
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ObjectUtils
import via.rider.model.AddressEntity
import via.rider.model.MarkerType
import via.rider.util.DateFormatUtils
import via.rider.util.RelativeDateTimeUtils

/**
 * Holds only the option use case and keeps no per-proposal state; every mapping method works from
 * its arguments and the shared logger, so one instance can map any number of proposals.
 */
class ProposalMapper(
    private val proposalOptionUseCase: GetProposalOptionUseCase,
) {

    /**
     * Converts a [RideProposal] to the display [Proposal] model.
     */
    fun toProposalModel(
        proposal: RideProposal,
        rideSchedule: RideSchedule,
        originAddress: AddressEntity?,
        requestId: String?,
    ): Proposal {
        // Resolved once and reused: it becomes the pickup address, and comparing it with the short
        // description sets showPickupAddress. That flag is true when the detailed description was
        // empty and the short description won, or when the two are equal.
        val resolvedPickupDescription = resolvePickupDescription(proposal, originAddress)
        val id = ProposalId(proposal.proposalUUID, proposal.proposalId)
        val pickupTimeLabel = resolvePickupTimeLabel(proposal.rideInfo)
        // A non-null legs preview always wins, even when it is empty: an empty list maps to no
        // legs and the supplier fallback is not used.
        val legacyLegs = proposal.rideInfo.legsPreview?.map { legPreview ->
            toLegItem(proposal.rideInfo, legPreview)
        }
        // Without a legs preview, the legs are built from the supplier, defaulting to VIA when the
        // proposal has none, with the category label used as the bus badge text.
        val legs = legacyLegs ?: buildSupplierLegs(
            rideInfo = proposal.rideInfo,
            rideSupplier = proposal.rideSupplier ?: RideSupplier.VIA,
            badgeText = proposal.rideCategoryLabel,
        )
        val originalPrice = getOriginalPriceText(proposal.rideInfo)
        // Cost and reason share the cost string: when it is present the cost shows it and the
        // reason is filled separately, and when it is absent the reason text becomes the cost and
        // the reason stays null.
        val rideCost = resolveRideCost(proposal.rideInfo)
        val priceChangeReason = resolvePriceChangeReason(proposal.rideInfo)
        val toll = proposal.rideInfo.tollRoadText
        // Arrival text is produced only when the ride info has some time display type and the
        // schedule has no start time; the drop-off ETA is truncated to a Long before formatting.
        val arrivalText = if (proposal.rideInfo.timeDisplayType != null && rideSchedule.startTime == null) {
            proposal.rideInfo.dropoff?.etaTime?.toLong()?.let { formatArrivalText(it) }
        } else null
        val duration = formatDuration(proposal.rideInfo.duration)
        // Departure and schedule texts exclude each other: only one of them is computed, chosen by
        // whether the first non-walking leg has alternative lines, and the schedule text can still
        // come back null.
        val departureText = if (hasTransitWithAlternatives(proposal.rideInfo)) {
            buildDepartureText(proposal.rideInfo)
        } else null
        val scheduleText = if (!hasTransitWithAlternatives(proposal.rideInfo)) {
            buildScheduleText(proposal.rideInfo, rideSchedule)
        } else null
        val rideSupplier = proposal.rideSupplier
        val legsLabels = collectLegLabels(proposal.rideInfo.legsPreview)

        // Pickup-centred set: origin marker without labels, labelled pickup marker, and the
        // walking line from origin to pickup.
        val mapElements = buildMarkers(proposal, showOrigin = false, showPickup = true, showPickupLabel = true)

        // Full-route set, built in a separate pass with the origin labelled and the pickup marker
        // left out.
        val routeSegments = buildRouteMarkers(proposal)

        // isVia is true only for VIA_PRIVATE, not plain VIA; a null highway flag counts as false.
        return Proposal(
            proposalId = id,
            requestId = requestId,
            pickupTime = pickupTimeLabel,
            pickupAddress = resolvedPickupDescription,
            legs = legs,
            priceChangeReason = priceChangeReason,
            originalPrice = originalPrice,
            rideCost = rideCost,
            tollRoadInfo = toll,
            arrivalText = arrivalText,
            duration = duration,
            departureText = departureText,
            scheduleText = scheduleText,
            isHighway = proposal.isHighWay ?: false,
            isQrCode = proposal.isQrBadgeDisplayed,
            isVia = proposal.rideSupplier == RideSupplier.VIA_PRIVATE,
            isViaExpress = proposal.rideSupplier == RideSupplier.VIA_EXPRESS,
            hasThirdPartyOption = hasThirdPartyLegWithoutSupplier(proposal),
            showPickupAddress = proposal.rideInfo.pickupShortDescription == resolvedPickupDescription,
            supplier = rideSupplier,
            legLabels = legsLabels,
            mapElements = mapElements,
            routeSegments = routeSegments,
            originLatLng = proposal.rideInfo.origin.latlng,
            destinationLatLng = proposal.rideInfo.destination.latlng,
            pickupLatLng = proposal.rideInfo.pickup?.location?.latlng,
            dropoffLatLng = proposal.rideInfo.dropoff?.location?.latlng,
        )
    }

    /**
     * Converts a [RideProposal] to a [RideProposalContainer].
     */
    fun toRideProposalContainer(
        currentProposal: RideProposal,
    ): RideProposalContainer {
        // Constructs a new RideProposal from the current one's fields, so the type and
        // scheduled-rides flag set below land on the new instance rather than on the caller's
        // object. The nested rideInfo is passed as the same reference, and the positional
        // arguments must follow the constructor's parameter order.
        val proposal = RideProposal(
            currentProposal.proposalId,
            currentProposal.prescheduledRideId,
            currentProposal.proposalUUID,
            currentProposal.rideInfo,
            currentProposal.issueTime,
            currentProposal.expiryTime,
            currentProposal.timeToExpiry,
            currentProposal.isSharedTaxiBeta,
            currentProposal.isNew,
            currentProposal.isHighWay,
            currentProposal.descriptionLabel,
            currentProposal.isLowEmission,
            currentProposal.isQrBadgeDisplayed,
            currentProposal.proposalType,
            currentProposal.doEtaInfo,
            currentProposal.rideCategoryLabel,
            currentProposal.rideSupplier,
            currentProposal.callToActionButtonText,
            currentProposal.isShowPublicTransportWfr,
            currentProposal.currency,
            currentProposal.canShowRoute(),
        )

        // The type is read before defaulting, so the scheduled-rides check sees the original
        // value. A null or empty type becomes scheduled_rides and counts as scheduled;
        // multi_providers keeps its type and sets the flag to false.
        val proposalType = proposal.proposalType
        proposal.proposalType = if (!proposalType.isNullOrEmpty()) proposalType else "scheduled_rides"
        proposal.setScheduledRidesProposal(
            "multi_leg_public_transportation" != proposalType &&
                "multi_providers" != proposalType,
        )

        // A missing supplier becomes VIA in the container, while the new proposal instance keeps
        // the null supplier it was given.
        val rideSupplier = proposal.rideSupplier ?: RideSupplier.VIA
        // An empty button text is turned into null, so the container never receives an empty
        // string.
        val callToActionButtonText = if (!proposal.callToActionButtonText.isNullOrEmpty()) {
            proposal.callToActionButtonText
        } else null

        // The container is always typed IMMEDIATE here; the remaining null and false literals are
        // positional values for fields this mapping does not fill.
        return RideProposalContainer(
            ProposalType.IMMEDIATE,
            proposal,
            rideSupplier,
            null,
            false,
            proposal.currency,
            null,
            false,
            proposal.rideCategoryLabel,
            null,
            proposal.doEtaInfo,
            false,
            proposal.isShowPublicTransportWfr,
            callToActionButtonText,
            proposal.canShowRoute(),
        )
    }

    /**
     * Returns a walking leg only for a positive distance, so zero or negative distances add no
     * leg; the distance itself is not carried into the item.
     */
    private fun walkingLeg(walkingInMeters: Int): ProposalLegItem? {
        if (walkingInMeters <= 0) return null
        return ProposalLegItem(type = MultiLegType.WALKING)
    }

    /**
     * Returns the server-provided duration text unchanged.
     */
    private fun formatDuration(duration: String): String = duration

    /**
     * Prefers the pickup window. With both start and end it uses a formatted range, falling back
     * to the start time if the range formatter returns null; with only a start it uses the start
     * time. When there is no window or formatting returns null, the ETA is formatted instead, and
     * with no ETA the result is an empty string.
     */
    private fun formatPickupTime(rideInfo: RideInfo, etaTime: Long?): String {
        val start = rideInfo.pickupStartTs
        if (start != null) {
            val end = rideInfo.pickupEndTs
            val result = if (end != null) {
                DateFormatUtils.getTimeRangeFormatted(rideInfo.pickupStartTs, rideInfo.pickupEndTs)
                    ?: DateFormatUtils.getTimeFormatted(start.toLong())
            } else {
                DateFormatUtils.getTimeFormatted(start.toLong())
            }
            if (result != null) return result
        }
        return etaTime?.let { DateFormatUtils.getTimeFormatted(it) } ?: ""
    }

    /**
     * Produces up to three legs in travel order: walk to pickup, the supplier leg, walk from
     * drop-off. For example, pickup walking 120 m and drop-off walking 0 m yields WALKING then
     * VIA.
     */
    private fun buildSupplierLegs(
        rideInfo: RideInfo,
        rideSupplier: RideSupplier,
        badgeText: String?,
    ): List<ProposalLegItem> {
        return buildList {
            rideInfo.pickup?.let { pickup ->
                walkingLeg(pickup.walkingDistanceInMeters)?.let { add(it) }
            }
            add(supplierLeg(rideSupplier, badgeText))
            rideInfo.dropoff?.let { dropoff ->
                walkingLeg(dropoff.walkingDistanceInMeters)?.let { add(it) }
            }
        }
    }

    /**
     * Only PUBLIC_TRANSPORT maps to a bus leg, which carries the badge text as a single uncoloured
     * line badge when present; every other supplier is shown as a VIA leg.
     */
    private fun supplierLeg(rideSupplier: RideSupplier, badgeText: String?) = when (rideSupplier) {
        RideSupplier.VIA -> ProposalLegItem(MultiLegType.VIA)
        RideSupplier.PUBLIC_TRANSPORT -> ProposalLegItem(
            type = MultiLegType.BUS,
            badges = badgeText?.let { listOf(ProposalLegBadge.LineBadge(it, null)) } ?: emptyList(),
        )
        else -> ProposalLegItem(MultiLegType.VIA)
    }

    /**
     * The origin marker is added whenever the origin has coordinates, and showOrigin only controls
     * its labels. The pickup marker and its walking line depend on showPickup, and both markers
     * use zindex 10.
     */
    private fun buildMarkers(
        proposal: RideProposal,
        showOrigin: Boolean,
        showPickup: Boolean,
        showPickupLabel: Boolean,
    ): MapElements {
        val items = mutableListOf<MapElement<*>>()
        proposal.rideInfo.origin?.latlng?.let { originLatLng ->
            val markerType = ProposalMarkerView.ProposalMarkerType.ORIGIN
            items.add(
                MapElement(
                    key = BookingMarkerModel.createId(markerType, originLatLng),
                    model = BookingMarkerModel(
                        zindex = 10f,
                        latlng = originLatLng,
                        displayLabel = if (showOrigin) proposal.rideInfo.pickup?.location?.description else null,
                        nearPointText = if (showOrigin) proposal.rideInfo.nearStartPointText else null,
                        rideSupplier = proposal.rideSupplier,
                        markerType = MarkerType.ORIGIN_MARKER,
                        proposalMarkerType = markerType,
                    ),
                ),
            )
        }
        if (showPickup) {
            proposal.rideInfo.pickup?.location?.latlng?.let { pickupLatLng ->
                val markerType = if (proposal.rideSupplier == RideSupplier.PUBLIC_TRANSPORT)
                    ProposalMarkerView.ProposalMarkerType.PICKUP_PUBLIC_TRANSPORT
                else
                    ProposalMarkerView.ProposalMarkerType.PICKUP
                items.add(
                    MapElement(
                        key = BookingMarkerModel.createId(markerType, pickupLatLng),
                        model = BookingMarkerModel(
                            zindex = 10f,
                            latlng = pickupLatLng,
                            displayLabel = if (showPickupLabel) proposal.rideInfo.pickup?.location?.description else null,
                            nearPointText = if (showPickupLabel) proposal.rideInfo.nearStartPointText else null,
                            rideSupplier = proposal.rideSupplier,
                            markerType = MarkerType.PICKUP_MARKER,
                            proposalMarkerType = markerType,
                        ),
                    ),
                )
                // The walking line's id depends only on the polyline type, so a proposal map holds
                // at most one walk-to-pickup line; listOfNotNull drops a missing origin and leaves
                // a single point.
                items.add(
                    MapElement(
                        key = ProposalStraightWalkingPolyline.createId(
                            ProposalStraightWalkingPolyline.PolylineType.WalkToPickup,
                        ),
                        model = ProposalStraightWalkingPolyline(
                            latlngs = listOfNotNull(proposal.rideInfo.origin.latlng, pickupLatLng),
                        ),
                    ),
                )
            }
        }
        // toList hands out a new list, so the working list is not shared with the returned
        // MapElements.
        return MapElements(items.toList())
    }

    companion object {
        /**
         * Used here only to report day names that fail to parse.
         */
        private val logger = ViaLogger.getLogger(ProposalMapper::class.java)
    }

    private fun toLegItem(
        rideInfo: RideInfo,
        legPreview: LegPreview,
    ): ProposalLegItem {
        // Unknown or missing leg types fall back to WALKING; walking duration is kept only for
        // walking-type legs, with a null duration counting as 0.
        val type = (legPreview.type?.let { MultiLegType.fromType(it) }) ?: MultiLegType.WALKING
        val walkingDuration = if (legPreview.isWalkingType) legPreview.duration ?: 0 else 0
        val badges = buildLegBadges(rideInfo, legPreview)
        val isShortConnection = legPreview.isShortConnection
        // Icon and name each run their own blocking lookup of the same option id, so a leg with an
        // option id costs two use case calls.
        val icon = getIconForProposalOptions(legPreview.proposalOptionsId)
        val name = getNameForProposalOptions(legPreview.proposalOptionsId)
        return ProposalLegItem(type, badges, walkingDuration, isShortConnection, icon, name)
    }

    /**
     * runBlocking holds the caller's thread until the use case returns; any exception from the
     * lookup becomes null, so a failing lookup leaves the leg without an icon.
     */
    private fun getIconForProposalOptions(proposalOptionsId: String?): String? {
        if (proposalOptionsId == null) return null
        return runBlocking {
            try {
                proposalOptionUseCase.getProposalOption(proposalOptionsId)?.getIconUrlRectangle()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Same blocking lookup as the icon; a failed or missing option yields no name.
     */
    private fun getNameForProposalOptions(proposalOptionsId: String?): String? {
        if (proposalOptionsId == null) return null
        return runBlocking {
            try {
                proposalOptionUseCase.getProposalOption(proposalOptionsId)?.name
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Requires both a non-empty alternatives list and the leg's own line id, which anchors the
     * first badge.
     */
    private fun hasAlternativeLines(legPreview: LegPreview): Boolean =
        !legPreview.alternativeLines.isNullOrEmpty() &&
            legPreview.lineId != null

    private fun buildLegBadges(
        rideInfo: RideInfo,
        legPreview: LegPreview,
    ): List<ProposalLegBadge.LineBadge> {
        // Branch order matters: alternatives first, then train, subway or tram legs that have
        // stops, then walking or unnamed legs with no badge, and any other leg gets a single line
        // badge.
        return when {

            hasAlternativeLines(legPreview) -> {
                // The pickup ETA is the cut-off for listing alternatives; without it the leg gets
                // no badges at all, not even its own line.
                val startTime =
                    rideInfo
                        .pickup
                        ?.etaTime
                        ?.toLong()
                        ?: return emptyList()

                buildAlternativeLegs(startTime, legPreview)
            }

            (legPreview.isTrainType || legPreview.isSubwayType || legPreview.isTramType) &&
                !legPreview.stops.isNullOrEmpty() -> {
                listOf(ProposalLegBadge.LineBadge(legPreview.lineId, LineColorMapper.map(legPreview.lineColor)))
            }

            // Walking legs and legs without a line id get no badge.
            legPreview.isWalkingType || legPreview.lineId == null -> emptyList()
            else -> listOf(ProposalLegBadge.LineBadge(legPreview.lineId, LineColorMapper.map(legPreview.lineColor)))
        }
    }

    private fun buildAlternativeLegs(
        proposalDepartureTs: Long,
        legPreview: LegPreview,
    ): List<ProposalLegBadge.LineBadge> {
        val badges = mutableListOf<ProposalLegBadge.LineBadge>()

        // first badge is the leg's own line
        badges.add(
            ProposalLegBadge.LineBadge(
                lineName = legPreview.lineId ?: "",
                color = LineColorMapper.map(legPreview.lineColor),
            ),
        )

        // Alternatives are de-duplicated by short name, then any that match the leg's own line are
        // dropped; an alternative without a short name gets an empty label.
        getAlternativeLinesAfter(legPreview, proposalDepartureTs)
            .distinctBy { it.lineInfo?.shortName }
            .filter { it.lineInfo?.shortName != (legPreview.lineId ?: "") }
            .map { alt ->
                ProposalLegBadge.LineBadge(
                    lineName = alt.lineInfo?.shortName ?: "",
                    color = LineColorMapper.map(alt.lineInfo?.color),
                )
            }
            .let { badges.addAll(it) }

        return badges
    }

    /**
     * Builds the localized depart-at word, the pickup ETA time, and then up to two later
     * alternative departure times, each after a comma.
     */
    private fun buildDepartureText(rideInfo: RideInfo): String? {
        val context = ViaRiderApplication.getInstance()

        // Without a pickup ETA or a non-walking leg there is nothing to anchor the departure
        // times, so no text is built.
        val proposalDeparture = rideInfo.pickup?.etaTime?.toLong()
            ?: return null

        // The first leg whose type string differs from WALKING's type supplies the alternative
        // departures listed below.
        val firstTransit = rideInfo.legsPreview?.firstOrNull { leg ->
            leg.type != MultiLegType.WALKING.type
        } ?: return null

        if (!hasTransitWithAlternatives(rideInfo)) {
            return null
        }

        return buildString {

            append(context.getString(R.string.depart_at))
            append(" ${DateFormatUtils.getTimeFormatted(proposalDeparture)}")

            val alternatives = getAlternativeLinesAfter(
                firstTransit,
                proposalDeparture,
            )

            // Alternatives without a planned departure add no time.
            alternatives.forEach { alt ->
                alt.trip?.plannedDepartureTs?.let { append(", ${DateFormatUtils.getTimeFormatted(it.toLong())}") }
            }
        }
    }

    /**
     * Keeps alternatives whose planned departure is strictly later than the given time; a missing
     * departure counts as 0 and is excluded for any positive time. The rest are sorted ascending
     * and the first two returned, so a cut-off of 1000 with departures 900, 1200, 1100 and 1500
     * returns 1100 and 1200.
     */
    private fun getAlternativeLinesAfter(
        legPreview: LegPreview,
        departureTs: Long,
    ): List<AlternativeLine> {
        return legPreview
            .alternativeLines
            ?.filter { alt ->
                val altDepartureTs =
                    alt.trip?.plannedDepartureTs?.toLong() ?: 0L

                altDepartureTs > departureTs
            }
            ?.sortedBy { it.trip?.plannedDepartureTs }
            ?.take(2)
            ?: emptyList()
    }

    /**
     * Only the first non-walking leg is checked: a later transit leg with alternatives does not
     * count, and a missing legs preview means false.
     */
    private fun hasTransitWithAlternatives(rideInfo: RideInfo): Boolean {
        return rideInfo.legsPreview
            ?.firstOrNull { !it.isWalkingType }
            ?.let { legPreview ->
                hasAlternativeLines(legPreview)
            }
            ?: false
    }

    /**
     * Returns the localized arrival word, a space, and the formatted drop-off ETA.
     */
    private fun formatArrivalText(dropOffEtaTs: Long?): String? {
        if (dropOffEtaTs == null) return null

        val dropoffEta =
            DateFormatUtils.getTimeFormatted(dropOffEtaTs)

        return ViaRiderApplication.getInstance()
            .applicationContext
            .getString(R.string.arrival_string) + " " + dropoffEta
    }

    /**
     * The relative label is produced only for the PICKUP_ETA display type, and only when no
     * departure text replaces it; the pickup window start is preferred over the ETA.
     */
    private fun resolvePickupTimeLabel(rideInfo: RideInfo): String? {
        if (hasTransitWithAlternatives(rideInfo)) {
            return null
        }

        val pickupTime = rideInfo.pickup?.etaTime

        return if (rideInfo.timeDisplayType == TimeDisplayType.PICKUP_ETA) {
            rideInfo.pickupStartTs?.toLong()?.let {
                formatRelativeTime(it)
            } ?: pickupTime?.toLong()?.let {
                formatRelativeTime(it)
            }
        } else null
    }

    /**
     * Timestamps arrive in seconds and are converted to milliseconds before formatting, using the
     * short time format and the Min minutes style.
     */
    private fun formatRelativeTime(timestamp: Long): String {
        val context = ViaRiderApplication.getInstance()
        return RelativeDateTimeUtils.formatRelativeDateTime(
            context,
            TimeUnit.SECONDS.toMillis(timestamp),
            timeFormat = RelativeDateTimeUtils.TimeFormat.Short,
            minutesFormat = RelativeDateTimeUtils.MinutesFormat.Min,
        )
    }

    /**
     * Returns null when departure text or the PICKUP_ETA relative label already covers the time;
     * otherwise one of three shapes is built from the recurring type.
     */
    private fun buildScheduleText(
        rideInfo: RideInfo,
        rideSchedule: RideSchedule,
    ): String? {
        val hasTransitWithAlts = hasTransitWithAlternatives(rideInfo)
        val isPickupEta = rideInfo.timeDisplayType == TimeDisplayType.PICKUP_ETA

        if (hasTransitWithAlts || isPickupEta) {
            return null
        }
        val pickupEtaTs = rideInfo.pickup?.etaTime
        val recurringType = resolveRecurringType(rideSchedule)
        // OT rides with a pickup window always get the pickup prefix and no at-prefix, followed by
        // the window text from formatPickupTime.
        if (rideInfo.pickupStartTs != null && recurringType == RecurringType.OT) {
            val pickupDate = TimeUnit.SECONDS.toMillis(rideInfo.pickupStartTs!!.toLong())
            DateUtils.isToday(pickupDate)
            return buildPickupString(
                true,
                false,
                "",
                rideInfo,
                pickupEtaTs,
            )
        }
        // D, W and CD types add the localized day list from the frequency template plus the
        // at-prefix; the pickup prefix appears only when there is no time display type.
        return if (recurringType == RecurringType.D || recurringType == RecurringType.W || recurringType == RecurringType.CD) {
            var recurrenceDays = ""
            if (rideInfo.frequencyTemplate != null) {
                recurrenceDays = formatFrequency(rideInfo, rideInfo.frequencyTemplate!!)
            }
            buildPickupString(
                rideInfo.timeDisplayType == null,
                true,
                recurrenceDays,
                rideInfo,
                pickupEtaTs,
            )
        } else {
            // All other cases, including OT without a pickup window, use only the optional pickup
            // prefix followed by the time.
            buildPickupString(
                rideInfo.timeDisplayType == null,
                false,
                "",
                rideInfo,
                pickupEtaTs,
            )
        }
    }

    /**
     * Reuses the labelled origin marker from buildMarkers, then adds the arc, the drop-off marker,
     * the drop-off walking line and the destination marker, keeping that insertion order.
     */
    private fun buildRouteMarkers(proposal: RideProposal): MapElements {
        val base = buildMarkers(
            proposal = proposal,
            showOrigin = true,
            showPickup = false,
            showPickupLabel = false,
        )
        val items = mutableListOf<MapElement<*>>()
        items.addAll(base.elements)

        // The arc ends at the drop-off when it is known, else at the destination; both ends are
        // force-unwrapped when the arc is built, so a missing origin or end coordinate throws
        // there.
        val originLatLng = proposal.rideInfo.origin.latlng
        val destLatLng =
            proposal.rideInfo.dropoff?.location?.latlng
                ?: proposal.rideInfo.destination.latlng

        // The arc has a fixed key, so each route map carries a single arc.
        items.add(
            MapElement(
                key = "ProposalGradientArc",
                model = ArcModel(source = originLatLng!!, destination = destLatLng!!),
            ),
        )

        // Dropoff marker
        proposal.rideInfo.dropoff?.location?.latlng?.let { dropoffPoint ->
            val markerType = ProposalMarkerView.ProposalMarkerType.DROPOFF
            // Drop-off uses zindex 11, the highest of the markers built in this class.
            items.add(
                MapElement(
                    key = BookingMarkerModel.createId(markerType, dropoffPoint),
                    model = BookingMarkerModel(
                        zindex = 11f,
                        latlng = dropoffPoint,
                        displayLabel = null,
                        nearPointText = null,
                        rideSupplier = proposal.rideSupplier,
                        markerType = MarkerType.DROPOFF_MARKER,
                        proposalMarkerType = markerType,
                    ),
                ),
            )
        }

        // Walk from dropoff to destination (only if the two points differ)
        proposal.rideInfo.dropoff?.location?.let { dropoffLocation ->
            val walkPolylineId =
                ProposalStraightWalkingPolyline.createId(
                    ProposalStraightWalkingPolyline.PolylineType.WalkFromDropoff,
                )
            // listOfNotNull drops a missing point, so with only one coordinate the first and last
            // points are the same and no line is added.
            val polyline = ProposalStraightWalkingPolyline(
                latlngs = listOfNotNull(dropoffLocation.latlng, proposal.rideInfo.destination.latlng),
            )
            val points = polyline.latlngs
            // The walk is added only when the drop-off and destination coordinates differ.
            if (points.first() != points.last()) {
                items.add(MapElement(key = walkPolylineId, model = polyline))
            }
        }

        // Destination marker
        proposal.rideInfo.destination.latlng?.let { destLatLngPoint ->
            val markerType = ProposalMarkerView.ProposalMarkerType.DESTINATION
            // Destination uses the lowest zindex, 9, and carries the destination description and
            // near-end text as labels.
            items.add(
                MapElement(
                    key = BookingMarkerModel.createId(markerType, destLatLngPoint),
                    model = BookingMarkerModel(
                        zindex = 9f,
                        latlng = destLatLngPoint,
                        displayLabel = proposal.rideInfo.destination.description,
                        nearPointText = proposal.rideInfo.nearEndPointText,
                        rideSupplier = proposal.rideSupplier,
                        markerType = MarkerType.DESTINATION_MARKER,
                        proposalMarkerType = markerType,
                    ),
                ),
            )
        }

        return MapElements(items.toList())
    }

    /**
     * OT is the fallback passed to resolveOrElse; the lambda force-unwraps the series type, so a
     * null value makes it fail rather than return null.
     */
    private fun resolveRecurringType(rideSchedule: RideSchedule): RecurringType =
        ObjectUtils.resolveOrElse(
            {
                resolveRecurringSeriesType(rideSchedule)
            },
            RecurringType.OT,
        )

    private fun resolveRecurringSeriesType(rideSchedule: RideSchedule): RecurringType {
        return rideSchedule.recurringSeriesType!!
    }

    /**
     * Joins the non-null parts with single spaces in a fixed order: pickup prefix, recurrence
     * text, at-prefix, then the pickup time. A null part is dropped, while an empty string is
     * still joined.
     */
    private fun buildPickupString(
        addPickupPrefix: Boolean,
        addOnPrefix: Boolean,
        pickupString: String?,
        rideInfo: RideInfo,
        etaTs: Double?,
    ): String {
        val context = ViaRiderApplication.getInstance()
        val pickupStringBuilder = mutableListOf<String?>()
        pickupStringBuilder.add(if (addPickupPrefix) context.getString(R.string.pickup_string) else null)
        pickupStringBuilder.add(pickupString)

        pickupStringBuilder.add(if (addOnPrefix) context.getString(R.string.at_time_prefix) else null)
        pickupStringBuilder.add(formatPickupTime(rideInfo, etaTs?.toLong()))
        return pickupStringBuilder.filter { it != null }.joinToString(" ")
    }

    /**
     * Replaces every {frequency} placeholder with localized short day names joined by a comma and
     * a space, so Monday and Friday become Mon, Fri under a US default locale. Without arguments
     * the template is returned as is, placeholder included.
     */
    private fun formatFrequency(
        rideInfo: RideInfo,
        frequencyTemplate: String,
    ): String {
        var result = frequencyTemplate
        if (rideInfo.frequencyArgs != null) {
            result =
                frequencyTemplate.replace("{frequency}", rideInfo.frequencyArgs.joinToString(", ") { localizeDayOfWeek(it) })
        }
        return result
    }

    /**
     * Parses the English full day name under Locale.US and reformats it as the abbreviated name in
     * the default locale, dropping a trailing period. Input that cannot be parsed is logged and
     * returned unchanged.
     */
    private fun localizeDayOfWeek(dayOfWeekInEnglish: String): String {
        var result = dayOfWeekInEnglish
        try {
            val inputFormat = SimpleDateFormat("EEEE", Locale.US)
            val outputFormat = SimpleDateFormat("EEE", Locale.getDefault())
            result = outputFormat.format(inputFormat.parse(dayOfWeekInEnglish)).removeSuffix(".")
        } catch (e: Exception) {
            logger.error("failed to localize day of week: $dayOfWeekInEnglish", e)
        }
        return result
    }

    private fun getOriginalPriceText(rideInfo: RideInfo?): String? = rideInfo?.originalPriceAsString

    /**
     * Falls back to the price change reason text when there is no cost string.
     */
    private fun resolveRideCost(rideInfo: RideInfo?): String? =
        rideInfo?.rideCostAsString
            ?: rideInfo?.priceDetails?.getPriceChangeReasonText()

    /**
     * The reason is returned only when a cost string exists, so it never repeats the fallback cost
     * chosen by resolveRideCost.
     */
    private fun resolvePriceChangeReason(rideInfo: RideInfo?): String? {
        rideInfo?.rideCostAsString ?: return null
        return rideInfo?.priceDetails?.getPriceChangeReasonText()
    }

    /**
     * Picks the first non-empty value among the pickup location description, the pickup short
     * description and the origin's default address, else an empty string; the result is never
     * null.
     */
    private fun resolvePickupDescription(
        proposal: RideProposal,
        originAddress: AddressEntity?,
    ): String {
        val pickupDesc = proposal.rideInfo.pickup?.location?.description
        val pickupShort = proposal.rideInfo.pickupShortDescription
        val defaultAddress = originAddress?.defaultAddress
        return when {
            !pickupDesc.isNullOrEmpty() -> pickupDesc
            !pickupShort.isNullOrEmpty() -> pickupShort
            !defaultAddress.isNullOrEmpty() -> defaultAddress
            else -> ""
        }
    }

    /**
     * True only for proposals with no supplier that have a third-party leg carrying a non-blank
     * option id.
     */
    private fun hasThirdPartyLegWithoutSupplier(proposal: RideProposal): Boolean {
        val hasThirdPartyOption = proposal.rideInfo.legsPreview?.any { leg ->
            leg.isThirdPartyType &&
                !leg.proposalOptionsId.isNullOrBlank()
        } ?: false
        return proposal.rideSupplier == null && hasThirdPartyOption
    }

    /**
     * Flattens every leg's labels, drops those LegLabel.fromValue does not recognize, and collects
     * the rest into a set, so duplicates collapse; legs with null labels add nothing.
     */
    private fun collectLegLabels(legsPreview: List<LegPreview>?): Set<LegLabel> {
        if (legsPreview == null) return emptySet()
        return legsPreview
            .mapNotNull { it.labels }
            .flatten()
            .mapNotNull { LegLabel.fromValue(it) }
            .toSet()
    }

}
