/*
 * Builds the booking map's markers, route lines and camera moves from the rider trip state
 * machine. On each state entry or payload change, and whenever the trip-details drawer opens or
 * closes, handleStateChange reads the current state. It renders a marker icon for every MarkerType
 * and publishes the result through markersLiveData. For proposal states it may also post a camera
 * update on an event bus. Marker bitmaps are built before the camera math, because
 * createMarkerBitmap records the pickup and dropoff bubble sizes in shared fields that the padding
 * calculations read afterwards.
 */
package via.rider.viewmodel

import android.animation.ArgbEvaluator
import android.app.Application
import android.util.LruCache
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.pelvevan.design_system.DesignSystemHolder
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.components.components.CustomMapView
import via.rider.components.map.ProposalMarkerView
import via.rider.configurations.CustomIcon
import via.rider.controllers.googlemap.RideVisualizationController
import via.rider.eventbus.event.MapCameraUpdateEvent
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.proposal.usecase.ProposalCameraBounds
import via.rider.features.trip_details.ui.TripDetailsDrawerScreen
import via.rider.features.zoom_button.model.type.ProposalZoomType
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.infra.logging.ViaLogger
import via.rider.model.MarkerType
import via.rider.model.TripMarkerPolylineType
import via.rider.repository.SeasonalConfigRepository
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.states.AuthErrorState
import via.rider.statemachine.states.BaseRiderTripState
import via.rider.statemachine.states.interfaces.MarkersStateInterface
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.ProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState
import via.rider.statemachine.viewaction.MapCameraUpdatePayload
import via.rider.uimodel.MarkersViewState
import via.rider.util.BitmapDescriptorConverter
import via.rider.util.GeoUtils
import via.rider.util.RouteBuilder
import via.smvvm.StateMarker
import via.smvvm.dimensions.DimensionType
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

/**
 * Reads every marker position, address and padding from the current BaseRiderTripState through the
 * resolve helpers of its base class. Nothing is cached here except custom icon bitmaps and the
 * last measured bubble sizes.
 */
class BookingMarkersViewModel(application: Application) : ViaRiderStateMachineViewModel<BaseRiderTripState<*>>(application) {
    /**
     * Last rendered bubble sizes in pixels. createMarkerBitmap sets them, getCustomIconBitmap
     * resets them to 0 when a plain pin replaces the bubble, and the camera padding in
     * buildPickupCameraUpdate and buildBoundsCameraUpdate reads them.
     */
    private var pickupMarkerWidth = 0
    private var pickupMarkerHeight = 0
    private var dropoffMarkerWidth = 0
    private var dropoffMarkerHeight = 0

    /**
     * Backing store for markersLiveData and getMarkersViewState, which both return this same
     * object. Values are posted, so observers receive them on the main thread.
     */
    private val marketsLiveData = MutableLiveData<MarkersViewState>()
    /**
     * Holds icon descriptors keyed by CustomIcon name. LruCache counts each entry as 1 because
     * sizeOf is not overridden, so cacheSize works as a maximum entry count.
     */
    private val bitmapCache: LruCache<String, BitmapDescriptor> = LruCache(cacheSize)
    /**
     * Its drawerScreen flow decides whether the trip-details drawer is open. That choice hides
     * markers and geodesic lines.
     */
    private val drawerRouter: DrawerRouter = DrawerRouterProvider.getInstance(application)
    /**
     * Computes the origin-to-destination camera only for the proposal list states; other proposal
     * states use buildBoundsCameraUpdate instead.
     */
    private val cameraUseCase = ProposalCameraBounds()

    init {
        // The collector recomputes the markers when the drawer switches between trip details and
        // any other screen. It passes the current state as both the new and the previous state,
        // with STATE_ENTERED, so the full rebuild path runs.
        viewModelScope.launch {
            // Null screens are dropped, and distinctUntilChangedBy passes a screen only when the
            // "is trip details" flag flips. Moving between two other screens triggers nothing.
            drawerRouter.drawerScreen
                .filter { it != null }
                .distinctUntilChangedBy { it is TripDetailsDrawerScreen }
                .collect { screen ->
                    (getCurrentState() as BaseRiderTripState<*>?)?.let { state ->
                        handleStateChange(
                            state,
                            getCurrentState(),
                            SpecificStateChangeListener.StateChangeType.STATE_ENTERED,
                            screen is TripDetailsDrawerScreen
                        )
                    }
                }
        }
    }

    /**
     * Full display size in pixels, read once. screenHeight feeds availableMapHeight and
     * screenWidth feeds computeCameraPadding.
     */
    private val screenHeight = application.resources.displayMetrics.heightPixels
    private val screenWidth = application.resources.displayMetrics.widthPixels
    /**
     * Half the width left after subtracting both proposal view paddings, plus the bubble text
     * padding. For example, a width of 1080 with paddings of 32 and 16 gives (1080 - 64) / 2 + 16
     * = 524.
     */
    private val proposalBubbleWidth = (screenWidth - application.resources.getDimensionPixelOffset(R.dimen.proposal_view_paddings) * 2) / 2 + application.resources.getDimensionPixelOffset(R.dimen.proposal_bubble_text_padding)

    private fun cacheBitmap(key: String, bitmap: BitmapDescriptor) {
        // Keeps the first descriptor stored for a key, so a later call with the same icon name
        // never replaces it.
        if (getCachedBitmap(key) == null) bitmapCache.put(key, bitmap)
    }

    /**
     * Every entry of the returned state comes from the state current at call time.
     */
    private fun buildMarkersUiModel(proposalContainer: RideProposalContainer?): MarkersViewState {
        val viewState = MarkersViewState()
        // Fills icon, MarkerOptions, location and visibility for every MarkerType value. Types
        // without a case in the helpers get null icons and locations and are marked invisible.
        for (type in MarkerType.values()) {
            viewState.setBookingMarkerIcon(type, buildProposalMarker(type, proposalContainer))
            val markerPos = getMarkerLatLng(type)
            // A null MarkerOptions marks a type that the state has no position for.
            val marker = if (markerPos != null) MarkerOptions().position(markerPos) else null
            viewState.setBookingMarker(type, marker)
            viewState.setBookingMarkerPosition(type, getMarkerLocation(type))
            viewState.setBookingMarkerVisibility(type, isMarkerVisible(type))
        }
        return viewState
    }

    /**
     * Returns the vertical pixel space left for the map between the state's top and bottom
     * paddings, with 0 passed as the fallback padding for each. For example, a screen height of
     * 2000 with a bottom padding of 600 and a top padding of 100 gives 1300.
     */
    private fun availableMapHeight(): Int {
        val bottomPadding = resolveStateInterfaceValue(
            MarkersStateInterface::class.java,
            { castStateInterface -> resolveBottomPadding(castStateInterface) },
            0
        ) as Int
        val mapHeight = screenHeight - bottomPadding
        val topPadding = resolveStateInterfaceValue(
            MarkersStateInterface::class.java,
            { castStateInterface -> resolveTopPadding(castStateInterface) },
            0
        ) as Int
        return mapHeight - topPadding
    }

    private fun getCachedBitmap(key: String): BitmapDescriptor? = bitmapCache[key]

    /**
     * Returns a square size in pixels for newLatLngBounds, or 0 when the default padding is
     * enough. The heading is folded into 0 to 90 degrees, so north and south give 0 and east and
     * west give 90. Example: screenWidth 1080, height 1300 halved to 650, extraWidth 400. At 45
     * degrees, 540 - 650 < 200, so offset2 = min(680, 1300) = 680, and 680 / 1 is not above 680,
     * so the result is 680. At 30 degrees the result is 680 × 0.577 = 392. At 10 degrees, 540 -
     * 114 is not below 200, so the result is 0.
     */
    private fun computeCameraPadding(
        heading: Double,
        availableForMapHeight: Int,
        extraWidth: Int,
        divideHeight: Boolean
    ): Int {
        val tangenHeading: Double
        // Headings past 90 degrees are mirrored, so a heading of 150 uses the tangent of 30
        // degrees.
        tangenHeading = if (Math.abs(heading) > 90) {
            tan(Math.toRadians(180 - Math.abs(heading)))
        } else {
            tan(Math.toRadians(Math.abs(heading)))
        }
        // With divideHeight, only half the map height is projected onto the horizontal axis.
        val offset = if (divideHeight) availableForMapHeight.toDouble() / 2 else availableForMapHeight.toDouble()
        val modifiedHeight = (offset * tangenHeading).toInt()
        // Checks whether the sideways spread of the route leaves less than half of extraWidth free
        // on each side of the screen centre.
        return if (screenWidth / 2 - modifiedHeight < extraWidth / 2) {
            // offset2 is capped by both the horizontal room left beside the bubble and the map
            // height.
            var offset2 = min(screenWidth - extraWidth, availableForMapHeight)
            // At steep angles, where dividing by the tangent exceeds offset2, the size is scaled
            // down by the tangent. At a heading of 0 the division gives Infinity, whose toInt is
            // Int.MAX_VALUE, and the result becomes 0.
            if (((offset2.toDouble() / tangenHeading)).toInt() > offset2) {
                offset2 = (offset2.toDouble() * tangenHeading).toInt()
            }
            offset2
        } else {
            0
        }
    }

    /**
     * Clearing the stored sizes makes the camera padding fall back to 0 when a pin replaces a
     * measured bubble. Because getStateOrIcon evaluates this fallback first, a bubble built
     * afterwards in the same pass sets the sizes again.
     */
    private fun getCustomIconBitmap(customIcon: CustomIcon): BitmapDescriptor {
        if (CustomIcon.PICKUP_MARKER == customIcon) {
            pickupMarkerWidth = 0
            pickupMarkerHeight = 0
        } else if (CustomIcon.DROPOFF_MARKER == customIcon) {
            dropoffMarkerWidth = 0
            dropoffMarkerHeight = 0
        }
        // Icons are looked up in the cache by enum name. On a miss, the icon from
        // SeasonalConfigRepository is converted to a descriptor and cached.
        return getCachedBitmap(customIcon.name) ?: BitmapDescriptorConverter.toBitmapDescriptor(SeasonalConfigRepository.getInstance().getIcon(customIcon)).also {
            cacheBitmap(customIcon.name, it)
        }
    }

    private fun getDestinationAddress(castState: ProposalState<*>): String {
        val destinationAddress = castState.payload.destinationAddress.proposalAddress
        // A null or empty proposal address becomes the localized unknown-address text.
        return if (destinationAddress.isNullOrEmpty()) unknownAddress else destinationAddress
    }

    private fun getDestinationFavouriteName(): String? {
        return resolveCurrentStateValue(
            ProposalState::class.java,
            { castState -> destinationFavouriteNameOf(castState) },
            null
        ) as String?
    }

    private fun destinationFavouriteNameOf(castState: ProposalState<*>): String? =
        castState.payload.destinationAddress.favouriteName

    /**
     * Prefers the marker stored in the payload and falls back to the payload's destinationLatLng.
     * Payloads of any other type give null.
     */
    private fun findDestinationLocation(): ViaLatLng? {
        val viaLatLng: ViaLatLng?
        val payload = (getCurrentState() as BaseRiderTripState<*>).payload
        viaLatLng = if (payload is IdleStatePayload) {
            val marker = payload.getMarker(MarkerType.DESTINATION_MARKER)
            if (marker != null) {
                GeoUtils.latLngToViaLatLng(marker)
            } else {
                // Re-reads the payload from the current state; it is the same payload as the one
                // tested above.
                val idleStatePayload = (getCurrentState() as BaseRiderTripState<*>).payload as IdleStatePayload
                idleStatePayload.destinationLatLng
            }
        } else if (payload is ProposalStatePayload) {
            val marker = payload.getMarker(MarkerType.DESTINATION_MARKER)
            if (marker != null) {
                GeoUtils.latLngToViaLatLng(marker)
            } else {
                val proposalStatePayload =
                    (getCurrentState() as BaseRiderTripState<*>).payload as ProposalStatePayload
                proposalStatePayload.destinationLatLng
            }
        } else {
            null
        }
        return viaLatLng
    }

    /**
     * The location comes only from the selected proposal's dropoff. Any missing link in that
     * chain, or a payload that is not a proposal payload, gives null.
     */
    private fun findDropoffLocation(): ViaLatLng? {
        var viaLatLng: ViaLatLng? = null
        val payload = (getCurrentState() as BaseRiderTripState<*>).payload
        if (payload is ProposalStatePayload) {
            if (payload.selectedProposalContainer != null) {
                val dropoff = payload.selectedProposalContainer.proposal.rideInfo.dropoff
                if (dropoff != null) {
                    val location = dropoff.location
                    if (location != null) {
                        viaLatLng = location.latlng
                    }
                }
            }
        }
        return viaLatLng
    }

    /**
     * Chooses between a text bubble rendered by createMarkerBitmap and a plain custom pin.
     * rideSupplier defaults to VIA when no proposal is selected.
     */
    private fun buildProposalMarker(markerType: MarkerType?, proposalContainer: RideProposalContainer?): BitmapDescriptor? {
        val rideSupplier =
            proposalContainer?.rideSupplier ?: RideSupplier.VIA
        var descriptor: BitmapDescriptor? = null
        when (markerType) {
            // In a proposal state, a stored favourite name becomes the only bubble text, with no
            // subtitle. Otherwise the bubble shows the proposal destination description, or
            // destinationText, with nearEndPointText or the localized "destination" string beneath
            // it.
            MarkerType.DESTINATION_MARKER -> descriptor = if (currentState is ProposalState<*>) {
                if (getDestinationFavouriteName().isNullOrEmpty()) {
                    val destinationAddress = proposalContainer?.proposal?.rideInfo?.destination
                    val destinationText = destinationAddress?.description ?: this.destinationText
                    val stopLocationName =
                        proposalContainer?.proposal?.rideInfo?.nearEndPointText
                            ?: ViaRiderApplication.getInstance().localizedResources.getString(R.string.destination)
                    createMarkerBitmap(destinationText, stopLocationName, markerType, ProposalMarkerView.ProposalMarkerType.DESTINATION, rideSupplier)
                } else {
                    createMarkerBitmap(
                        getDestinationFavouriteName(),
                        null,
                        markerType,
                        ProposalMarkerView.ProposalMarkerType.DESTINATION,
                        rideSupplier
                    )
                }
            } else {
                getCustomIconBitmap(CustomIcon.DESTINATION_PIN)
            }

            // The origin gets a bubble only when the payload is a ProposalStatePayload zoomed to
            // ORIGIN_DESTINATION and the state is a ProposalState. Every other case draws the
            // plain origin pin.
            MarkerType.ORIGIN_MARKER -> descriptor =
                if (ProposalZoomType.ORIGIN_DESTINATION === (currentState as BaseRiderTripState<*>).statePayload
                        ?.takeIf { it is ProposalStatePayload }?.let { it as ProposalStatePayload }?.proposalZoomType
                    && currentState is ProposalState<*>
                ) {
                    // The title falls back to originText when the proposal has no origin
                    // description.
                    if (getOriginFavouriteName().isNullOrEmpty()) {
                        val originAddress = proposalContainer?.proposal?.rideInfo?.origin
                        val originText = (originAddress?.description ?: getOriginFavouriteName()) ?: this.originText
                        val stopLocationName =
                            proposalContainer?.proposal?.rideInfo?.nearStartPointText
                                ?: ViaRiderApplication.getInstance().localizedResources.getString(R.string.origin)
                        createMarkerBitmap(originText, stopLocationName, markerType, ProposalMarkerView.ProposalMarkerType.ORIGIN, rideSupplier)
                    } else {
                        createMarkerBitmap(
                            getOriginFavouriteName(),
                            null,
                            markerType,
                            ProposalMarkerView.ProposalMarkerType.ORIGIN,
                            rideSupplier
                        )
                    }
                } else {
                    getCustomIconBitmap(CustomIcon.ORIGIN_PIN)
                }

            // Pickup and dropoff get a bubble only in a ProposalState; otherwise they get the
            // matching custom icon.
            MarkerType.PICKUP_MARKER -> descriptor = getStateOrIcon({ castState -> buildPickupMarker(proposalContainer, markerType, rideSupplier, castState) }, CustomIcon.PICKUP_MARKER)
            MarkerType.DROPOFF_MARKER -> descriptor = getStateOrIcon({ castState -> buildDropoffMarker(proposalContainer, markerType, rideSupplier, castState) }, CustomIcon.DROPOFF_MARKER)
            else -> {}
        }
        return descriptor
    }

    /**
     * Gives null outside a ProposalState, null being the fallback passed in.
     */
    private fun getOriginFavouriteName(): String? {
        return resolveCurrentStateValue(
            ProposalState::class.java,
            { castState -> originFavouriteNameOf(castState) },
            null
        ) as String?
    }

    /**
     * Mirrors findDestinationLocation for the origin: the stored marker first, then originLatLng,
     * and null for other payloads.
     */
    private fun findOriginLocation(): ViaLatLng? {
        val viaLatLng: ViaLatLng?
        val payload = (getCurrentState() as BaseRiderTripState<*>).payload
        viaLatLng = if (payload is IdleStatePayload) {
            val marker = payload.getMarker(MarkerType.ORIGIN_MARKER)
            if (marker != null) {
                GeoUtils.latLngToViaLatLng(marker)
            } else {
                val idleStatePayload = (getCurrentState() as BaseRiderTripState<*>).payload as IdleStatePayload
                idleStatePayload.originLatLng
            }
        } else if (payload is ProposalStatePayload) {
            val marker = payload.getMarker(MarkerType.ORIGIN_MARKER)
            if (marker != null) {
                GeoUtils.latLngToViaLatLng(marker)
            } else {
                val proposalStatePayload =
                    (getCurrentState() as BaseRiderTripState<*>).payload as ProposalStatePayload
                proposalStatePayload.originLatLng
            }
        } else {
            null
        }
        return viaLatLng
    }

    /**
     * A selected proposal's pickup location takes priority and is returned even when null. Without
     * a selection, only a PrescheduleStatePayload supplies a pickup, taken from its stored marker.
     */
    private fun findPickupLocation(): ViaLatLng? {
        var viaLatLng: ViaLatLng? = null
        val payload = (getCurrentState() as BaseRiderTripState<*>).payload
        if (payload is ProposalStatePayload) {
            if (payload.selectedProposalContainer != null) {
                val pickup = payload.selectedProposalContainer.proposal.rideInfo.pickup
                if (pickup != null) {
                    val location = pickup.location
                    if (location != null) {
                        viaLatLng = location.latlng
                    }
                }
                return viaLatLng
            }
            // This check sits inside the ProposalStatePayload branch, so it applies to preschedule
            // payloads that are also proposal payloads.
            if (payload is PrescheduleStatePayload) {
                val marker = payload.getMarker(MarkerType.PICKUP_MARKER)
                if (marker != null) {
                    viaLatLng = GeoUtils.latLngToViaLatLng(marker)
                }
            }
        }
        return viaLatLng
    }

    /**
     * The fallback icon is built before resolveCurrentStateValue runs, which resets the stored
     * marker size even when the lambda then renders a bubble.
     */
    private fun getStateOrIcon(
        lambda: (castState: ProposalState<*>) -> BitmapDescriptor?,
        icon: CustomIcon?
    ): BitmapDescriptor? {
        return resolveCurrentStateValue(
            ProposalState::class.java,
            lambda,
            icon?.let { getCustomIconBitmap(it) }
        ) as BitmapDescriptor?
    }

    /**
     * Reads the raw LatLng the state holds for a type. Unlike getMarkerLocation, it does not
     * consult proposals.
     */
    fun getMarkerLatLng(type: MarkerType?): LatLng? {
        return resolveStateInterfaceValue(
            MarkersStateInterface::class.java,
            { castStateInterface -> getMarkerLatLngOf(type, castStateInterface) },
            null
        ) as LatLng?
    }

    /**
     * Dispatches to the find* helpers. A null or unknown type gives null.
     */
    fun getMarkerLocation(markerType: MarkerType?): ViaLatLng? {
        return when (markerType) {
            MarkerType.PICKUP_MARKER -> findPickupLocation()
            MarkerType.DROPOFF_MARKER -> findDropoffLocation()
            MarkerType.ORIGIN_MARKER -> findOriginLocation()
            MarkerType.DESTINATION_MARKER -> findDestinationLocation()
            else -> null
        }
    }

    /**
     * The title may be null when the proposal lacks a pickup description; there is no text
     * fallback, unlike dropoff.
     */
    private fun buildPickupMarker(
        proposalContainer: RideProposalContainer?,
        type: MarkerType,
        rideSupplier: RideSupplier,
        state: ProposalState<*>
    ): BitmapDescriptor? {
        val locationName = proposalContainer?.proposal?.rideInfo?.pickup?.location?.description
        val stopLocationName =
            proposalContainer?.proposal?.rideInfo?.nearStartPointText
        // Public transport suppliers get the PICKUP_PUBLIC_TRANSPORT bubble; all others get
        // PICKUP.
        return createMarkerBitmap(locationName, stopLocationName, type, getProposalMarkerType(rideSupplier), rideSupplier)
    }

    private fun buildDropoffMarker(
        proposalContainer: RideProposalContainer?,
        type: MarkerType,
        rideSupplier: RideSupplier,
        state: ProposalState<*>
    ): BitmapDescriptor {
        // A missing dropoff description falls back to the destination address text.
        val locationName =
            proposalContainer?.proposal?.rideInfo?.dropoff?.location?.description ?: destinationText
        val stopLocationName =
            proposalContainer?.proposal?.rideInfo?.nearEndPointText
        return createMarkerBitmap(locationName, stopLocationName, type, ProposalMarkerView.ProposalMarkerType.DROPOFF, rideSupplier)
    }

    fun getProposalMarkerType(rideSupplier: RideSupplier): ProposalMarkerView.ProposalMarkerType {
        return when (rideSupplier) {
            RideSupplier.PUBLIC_TRANSPORT -> ProposalMarkerView.ProposalMarkerType.PICKUP_PUBLIC_TRANSPORT
            else -> ProposalMarkerView.ProposalMarkerType.PICKUP
        }
    }

    /**
     * Recomputed from the current state on every read. Outside a ProposalState it returns the
     * unknown-address text.
     */
    val destinationText: String
        get() {
            val destinationAddress = resolveCurrentStateValue(
                ProposalState::class.java,
                { castState: ProposalState<*> -> getDestinationAddress(castState) },
                unknownAddress
            )
            return destinationAddress as String
        }

    /**
     * Same pattern as destinationText, for the origin address.
     */
    val originText: String
        get() {
            val originAddress = resolveCurrentStateValue(
                ProposalState::class.java,
                { castState: ProposalState<*> -> getOriginAddress(castState) },
                unknownAddress
            )
            return originAddress as String
        }

    private fun getOriginAddress(castState: ProposalState<*>): String {
        val originAddress = castState.payload.originAddress.proposalAddress
        return if (originAddress.isNullOrEmpty()) unknownAddress else originAddress
    }

    private fun originFavouriteNameOf(castState: ProposalState<*>): String? =
        castState.payload.originAddress.favouriteName

    /**
     * Resolved from the localized resources on each access, so it follows the current locale.
     */
    private val unknownAddress: String
        get() = ViaRiderApplication.getInstance().localizedResources.getString(R.string.unknown_address)

    /**
     * tripDetailsShown comes from the drawer flow in init, or from the drawer's current value in
     * onStateChanged.
     */
    private fun handleStateChange(
        newState: State<*>,
        previousState: State<*>?,
        stateChangeType: SpecificStateChangeListener.StateChangeType,
        tripDetailsShown: Boolean
    ) {
        // The base class handles the transition first; the marker work below reads state through
        // it.
        super.onStateChanged(newState, previousState, stateChangeType)
        // Other change types only pass through to the base class.
        if (SpecificStateChangeListener.StateChangeType.STATE_ENTERED === stateChangeType
            || SpecificStateChangeListener.StateChangeType.PAYLOAD_CHANGED === stateChangeType
        ) {
            // An auth error stops all marker and camera work for this change.
            if (isCurrentStateEntered(
                    AuthErrorState::class.java
                )
            ) {
                val authErrorState = currentState as AuthErrorState
                logger.info("We got an Auth Error. Let TripGlobalViewModel handle it")
                return
            }
            // Stays null for StateMarker states. In that case the origin-pickup camera below
            // treats the origin as visible.
            val markersViewState: MarkersViewState?
            if (newState !is StateMarker) {
                val proposalContainer: RideProposalContainer?
                proposalContainer = resolveCurrentStateValue(
                    ProposalState::class.java,
                    { castState -> selectedProposalContainerOf(castState) },
                    null
                ) as RideProposalContainer?
                val pickupEta = resolveCurrentStateValue(
                    ProposalState::class.java,
                    { castState -> getProposalEtaText(proposalContainer, castState) },
                    null
                ) as String?
                markersViewState = buildMarkersUiModel(proposalContainer)
                // The pickup ETA label is set only for preschedule proposals; other states get
                // null.
                markersViewState.setBookingMarkerPolylineLabel(TripMarkerPolylineType.OriginToPickup, pickupEta)
                // These hidden flags are not what gets posted while trip details are shown, but
                // they feed showOriginMarker below. In that case the origin-pickup camera centres
                // on the pickup alone.
                if (tripDetailsShown && newState is ProposalState<*>) {
                    markersViewState.setBookingMarkerVisibility(MarkerType.ORIGIN_MARKER, false)
                    markersViewState.setBookingMarkerVisibility(MarkerType.DESTINATION_MARKER, false)
                }
                // While trip details are open, an empty MarkersViewState is posted so the booking
                // markers disappear.
                if (tripDetailsShown) {
                    marketsLiveData.postValue(
                        MarkersViewState()
                    )
                } else if (markersViewState != marketsLiveData.value) {
                    // The view state is posted only when it is not equal to the value already
                    // held, which avoids redundant redraws.
                    marketsLiveData.postValue(markersViewState)
                }
            } else {
                markersViewState = null
            }
            // Camera moves apply only to proposal states that set isPendingMapMove.
            if (newState is ProposalState<*>) {
                val markers: Map<MarkerType, LatLng>?
                markers = resolveStateInterfaceValue(
                    MarkersStateInterface::class.java,
                    { castStateInterface -> getMarkersOf(castStateInterface) },
                    null
                ) as Map<MarkerType, LatLng>?
                val statePayload =
                    newState.statePayload as ProposalStatePayload
                if (statePayload.isPendingMapMove) {
                    val proposalZoomType = statePayload.proposalZoomType
                    var cameraUpdate: CameraUpdate? = null
                    when (proposalZoomType) {
                        // ORIGIN_PICKUP needs both the origin and the pickup positions from the
                        // state; otherwise no camera update is posted.
                        ProposalZoomType.ORIGIN_PICKUP -> if (markers != null && !markers.isEmpty() && markers[MarkerType.ORIGIN_MARKER] != null && markers[MarkerType.PICKUP_MARKER] != null) {
                            val originMarker = markers[MarkerType.ORIGIN_MARKER]
                            val pickupMarker = markers[MarkerType.PICKUP_MARKER]
                            // Without a built view state, the origin counts as visible.
                            val showOriginMarker = if (markersViewState != null) markersViewState.isBookingMarkerVisible(MarkerType.ORIGIN_MARKER) else true
                            val debugtext = if (originMarker != null && pickupMarker != null) SphericalUtil.computeDistanceBetween(originMarker, pickupMarker).toString() else "unknown"
                            logger.debug("Proposal markers: origin: " + originMarker + "; pickup: " + pickupMarker + "; distance: " + debugtext + "; showOriginMarker: " + showOriginMarker)
                            // A visible origin fits both points in view. A hidden origin gives a
                            // fixed close zoom on the pickup.
                            if (showOriginMarker && originMarker != null && pickupMarker != null) {
                                cameraUpdate = buildPickupCameraUpdate(originMarker, pickupMarker)
                            } else if (!showOriginMarker && pickupMarker != null) {
                                cameraUpdate = buildCameraAtLocation(pickupMarker)
                            }
                            if (cameraUpdate != null) {
                                val event = MapCameraUpdateEvent(MapCameraUpdatePayload(cameraUpdate))
                                ViaRiderApplication.getInstance().eventBus.post(event)
                            }
                        }
                        // The list states use ProposalCameraBounds and post through
                        // getBusProvider(). Other proposal states use
                        // moveCameraToOriginDestination, which posts on the application event bus.
                        ProposalZoomType.ORIGIN_DESTINATION -> if (currentState is PrescheduleProposalsListState || currentState is ProposalsListState) {
                            val originLatLng = markers?.get(MarkerType.ORIGIN_MARKER)
                            val destinationLatLng =
                                markers?.get(MarkerType.DESTINATION_MARKER)
                            val cameraUpdate =
                                cameraUseCase.buildCameraUpdate(originLatLng, destinationLatLng)
                            cameraUpdate?.let {
                                val event = MapCameraUpdateEvent(MapCameraUpdatePayload(it))
                                getBusProvider().post(event)
                            }
                        } else {
                            moveCameraToOriginDestination(markers)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Returns a short minutes label for the first leg preview of the selected proposal, and only
     * for preschedule payloads.
     */
    private fun getProposalEtaText(
        proposalContainer: RideProposalContainer?,
        castState: ProposalState<*>
    ): String? {
        if (castState.payload is PrescheduleStatePayload) {
            // Matches the selected proposal by UUID in the validation response. Any missing link,
            // or no match, gives null.
            val prescheduleMetadata = (castState.payload as PrescheduleStatePayload)
                .validatePrescheduledRideResponse
                ?.proposals
                ?.find { it.proposalUUID == proposalContainer?.proposal?.proposalUUID }
                ?.rideInfo
                ?.legsPreview
                ?.firstOrNull()

            // The duration is truncated to an Int and raised to at least 1, so 0.4 becomes 1 and
            // selects the singular plural form.
            return prescheduleMetadata
                ?.duration
                ?.toInt()
                ?.coerceAtLeast(1)
                ?.let { eta ->
                    getApplication<Application>()
                        .resources
                        .getQuantityString(
                            R.plurals.numberOfMinShort,
                            eta,
                            eta
                        )
                }
        }
        return null
    }

    /**
     * Shows the origin marker only when it exists and, in proposal lists, the pickup is not close to it.
     */
    private fun shouldShowOriginMarker(castStateInterface: MarkersStateInterface): Boolean {
        // The result is also false when isMarkersSuppressed is true.
        val originMarker = castStateInterface.getMarker(MarkerType.ORIGIN_MARKER)
        return !isMarkersSuppressed && originMarker != null && resolveFirstMatchingValue(
            listOf<Class<*>?>(
                ProposalsListState::class.java,
                PrescheduleProposalsListState::class.java
            ),
            { castState -> isPickupFarFromOrigin(castStateInterface, originMarker, castState) },
            true
        ) as Boolean
    }

    /**
     * While the trip-details drawer is open, the line is hidden regardless of what the state asks
     * for.
     */
    private fun getDrawerGeodesicAction(castStateInterface: MarkersStateInterface): CustomMapView.GeodesicLineAction {
        if (drawerRouter.drawerScreen.value is TripDetailsDrawerScreen) {
            return CustomMapView.GeodesicLineAction.HIDE
        }
        return castStateInterface.originDestinationGeodesicLineAction
    }

    /**
     * The state's action applies only when the drawer is not on trip details and both origin and
     * pickup pass isMarkerVisible; otherwise the line is hidden.
     */
    private fun getOriginPickupAction(castStateInterface: MarkersStateInterface): CustomMapView.GeodesicLineAction {
        if (drawerRouter.drawerScreen.value !is TripDetailsDrawerScreen && isMarkerVisible(
                MarkerType.ORIGIN_MARKER
            ) && isMarkerVisible(MarkerType.PICKUP_MARKER)
        ) {
            return castStateInterface.originPickupGeodesicLineAction
        }
        return CustomMapView.GeodesicLineAction.HIDE
    }

    /**
     * A fixed zoom of 17 centred on the pickup, used when the origin marker is hidden.
     */
    private fun buildCameraAtLocation(pickupMarker: LatLng): CameraUpdate {
        return CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(pickupMarker)
                .zoom(17f).build()
        )
    }

    /**
     * Fits two points using padding that accounts for the widest bubble. When computeCameraPadding
     * returns 0, a plain padded bounds update is used instead.
     */
    private fun buildBoundsCameraUpdate(originLocation: LatLng, destinationLocation: LatLng): CameraUpdate {
        val heading = SphericalUtil.computeHeading(originLocation, destinationLocation)
        // Three quarters of the bubble width; for example, 524 gives 393.
        val proposalZoomWidth = (proposalBubbleWidth * .75f).toInt()
        // The widest of that value and the last measured pickup and dropoff bubbles, all of which
        // are 0 after plain pins.
        val extraWidth = max(proposalZoomWidth, max(pickupMarkerWidth, dropoffMarkerWidth))

        // Routes within 60 degrees of north or south get the spacer_48 padding; more sideways
        // routes get 0.
        val offset: Int = if (abs(heading) <= 60 || abs(heading) >= 120) {
            getApplication<Application>().resources.getDimensionPixelOffset(R.dimen.spacer_48)
        } else {
            0
        }
        // divideHeight is true, so only half the available map height goes into the projection.
        val boundsSize = computeCameraPadding(
            heading,
            availableMapHeight(),
            extraWidth,
            true
        )

        val cameraUpdate: CameraUpdate
        val bounds = LatLngBounds.Builder()
            .include(originLocation).include(destinationLocation).build()
        logger.warning("offset = $offset boundsSize = $boundsSize")
        // newLatLngBounds with width, height and padding fits the bounds into a boundsSize square,
        // padded by the list's top margin.
        cameraUpdate = if (boundsSize == 0) {
            CameraUpdateFactory.newLatLngBounds(bounds, offset)
        } else {
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                boundsSize,
                boundsSize,
                getApplication<Application>().resources.getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin)
            )
        }
        return cameraUpdate
    }

    /**
     * Posts nothing unless the map holds both the origin and the destination positions.
     */
    private fun moveCameraToOriginDestination(markers: Map<MarkerType, LatLng>?) {
        if (markers != null && !markers.isEmpty()) {
            if (markers[MarkerType.ORIGIN_MARKER] != null && markers[MarkerType.DESTINATION_MARKER] != null) {
                val origin = markers[MarkerType.ORIGIN_MARKER]
                val destination = markers[MarkerType.DESTINATION_MARKER]
                if (origin != null && destination != null) {
                    val cameraUpdate = buildBoundsCameraUpdate(origin, destination)
                    val event = MapCameraUpdateEvent(MapCameraUpdatePayload(cameraUpdate))
                    ViaRiderApplication.getInstance().eventBus.post(event)
                }
            }
        }
    }

    /**
     * Fits origin and pickup, padded by half the pickup bubble along the axis the route mostly
     * runs.
     */
    private fun buildPickupCameraUpdate(originLocation: LatLng, pickupLocation: LatLng): CameraUpdate {
        // The heading is measured from the pickup towards the origin.
        val heading = SphericalUtil.computeHeading(pickupLocation, originLocation)
        val bounds = LatLngBounds.Builder().include(originLocation)
            .include(pickupLocation).build()

        // Mostly north-south routes pad by half the bubble height, sideways routes by half its
        // width. For example, a 300×120 bubble at a heading of 30 degrees gives a padding of 60.
        val extraHeight = if (abs(heading) <= 60 || abs(heading) >= 120) {
            pickupMarkerHeight / 2
        } else {
            pickupMarkerWidth / 2
        }
        // The single padding value is applied on all four sides.
        return CameraUpdateFactory.newLatLngBounds(bounds, extraHeight)
    }

    /**
     * Read-only style view of the posted markers; it returns the same object as
     * getMarkersViewState.
     */
    val markersLiveData: MutableLiveData<MarkersViewState>
        get() = marketsLiveData

    /** The booking markers to draw; the same as [markersLiveData]. */
    fun getMarkersViewState(): MutableLiveData<MarkersViewState> = marketsLiveData

    /**
     * Hidden when the current state does not expose a MarkersStateInterface, HIDE being the
     * fallback passed in.
     */
    val originDestinationAction: CustomMapView.GeodesicLineAction
        get() = resolveStateInterfaceValue(
            MarkersStateInterface::class.java,
            { castStateInterface -> getDrawerGeodesicAction(castStateInterface) },
            CustomMapView.GeodesicLineAction.HIDE
        ) as CustomMapView.GeodesicLineAction

    /**
     * Builds route polylines from the origin to the destination. The segments before the jam slice
     * use brand400, the segments after it use plex_grey_scale950, and the jam slice is split into
     * short pieces shaded from brandBaseDay to black.
     */
    fun buildRoutePolylines(): List<PolylineOptions> {
        val routePoints = RouteBuilder.buildRoute(
            GeoUtils.viaToLatLng(getMarkerLocation(MarkerType.ORIGIN_MARKER)),
            GeoUtils.viaToLatLng(
                getMarkerLocation(MarkerType.DESTINATION_MARKER)
            ),
            false
        )
        var polylines: MutableList<PolylineOptions>
        // A missing route or missing segments gives an empty list.
        if (routePoints == null || routePoints.segments == null) {
            polylines = ArrayList()
        } else {
            polylines = ArrayList()
            // A slice of the route is drawn as a simulated traffic jam with a color gradient
            val trafficJamStart = routePoints.segments.size * 30 / 100
            // Integer percentages: with 20 segments the jam covers segments 6 and 7. With fewer
            // than 10 segments its size is 0, so no jam is drawn.
            val trafficJamSize = routePoints.segments.size * 10 / 100

            // traffic jam elements.
            val trafficJamElements: MutableList<LatLng> = ArrayList()
            for (itr in routePoints.segments.indices) {
                val markers = routePoints.segments[itr]
                // Jam segments contribute points but no polyline of their own here.
                if (itr in trafficJamStart until trafficJamStart + trafficJamSize) {
                    trafficJamElements.addAll(markers)
                } else {
                    // Since the jam segments are skipped, brand400 covers the segments before the
                    // jam and grey covers those after it. For example, with 20 segments these are
                    // 0 to 5 and 8 to 19.
                    val colorId = ContextCompat.getColor(
                        getApplication<Application>(),
                        if (itr <= trafficJamStart) R.color.brand400 else R.color.plex_grey_scale950
                    )
                    val polyline = PolylineOptions()
                        .addAll(markers)
                        .geodesic(true)
                        .jointType(JointType.ROUND)
                        .color(colorId)
                        .width(8f)
                    polylines.add(polyline)
                }
            }
            if (!trafficJamElements.isEmpty()) {
                val elementsSize = trafficJamElements.size - 1
                // Gaps of zero are ignored. If no positive gap exists, the value stays at
                // MAX_VALUE, no intermediate points are added, and the jam is drawn as one piece
                // from its first point to its last.
                var shortestDistance = Double.MAX_VALUE
                for (itr in 0 until elementsSize) {
                    val currentElement = trafficJamElements[itr]
                    val nextElement = trafficJamElements[itr + 1]

                    val separation = SphericalUtil.computeDistanceBetween(currentElement, nextElement)
                    if (separation > 0 && separation < shortestDistance) {
                        shortestDistance = separation
                    }
                }
                // Densify the jam points into steps of a tenth of the shortest separation
                val normalizedShortestDistance = shortestDistance / 10
                val buildTrafficJake: MutableList<LatLng> = ArrayList()
                // Walks from the first jam point towards each point in turn, stepping along the
                // heading.
                var newLatLng = trafficJamElements[0]
                buildTrafficJake.add(newLatLng)
                for (itr in trafficJamElements.indices) {
                    val distance = SphericalUtil.computeDistanceBetween(newLatLng, trafficJamElements[itr])
                    val heading = SphericalUtil.computeHeading(newLatLng, trafficJamElements[itr])
                    // The step count is truncated, so the walk stops short of each target, and the
                    // next target is measured from where it stopped.
                    val shortestResult = (distance / normalizedShortestDistance).toInt()
                    for (step in 0 until shortestResult) {
                        newLatLng = SphericalUtil.computeOffset(newLatLng, normalizedShortestDistance, heading)
                        buildTrafficJake.add(newLatLng)
                    }
                }
                // The exact last point closes the path that the truncated steps leave short.
                buildTrafficJake.add(trafficJamElements[trafficJamElements.size - 1])
                // With 11 densified points there are 10 pieces, coloured at fractions 0, 0.1, up
                // to 0.9.
                val proximtyPercentage = 1f / (buildTrafficJake.size - 1)
                var percentage = 0f
                for (itr in 0 until buildTrafficJake.size - 1) {
                    val elements: MutableList<LatLng> = ArrayList()
                    elements.add(buildTrafficJake[itr])
                    elements.add(buildTrafficJake[itr + 1])
                    val startValue = ContextCompat.getColor(getApplication<Application>(), R.color.brandBaseDay)
                    val endValue = ContextCompat.getColor(getApplication<Application>(), R.color.black)
                    // ArgbEvaluator interpolates each colour channel linearly between the two
                    // colours.
                    val colorId =
                        ArgbEvaluator().evaluate(
                            percentage,
                            startValue,
                            endValue
                        ) as Int
                    percentage += proximtyPercentage
                    val polyline = PolylineOptions()
                        .addAll(elements)
                        .geodesic(true)
                        .jointType(JointType.ROUND)
                        .color(colorId)
                        .width(8f)
                    polylines.add(polyline)
                }
            }
        }
        return polylines
    }

    val originPickupMarkerAction: CustomMapView.GeodesicLineAction
        get() = resolveStateInterfaceValue(
            MarkersStateInterface::class.java,
            { castStateInterface -> getOriginPickupAction(castStateInterface) },
            CustomMapView.GeodesicLineAction.HIDE
        ) as CustomMapView.GeodesicLineAction

    /**
     * Produces one dotted line between origin and pickup. listOfNotNull drops a missing end, so a
     * missing location leaves a single point or an empty line.
     */
    fun buildOriginPickupPolyline(): List<PolylineOptions> {
        // Define list to get all latlng for the route
        val flightPlanCoordinates: List<LatLng> = listOfNotNull(
            GeoUtils.viaToLatLng(getMarkerLocation(MarkerType.ORIGIN_MARKER)),
            GeoUtils.viaToLatLng(getMarkerLocation(MarkerType.PICKUP_MARKER))
        )

        // Create polyline options from GMS SDK
        val polylineOptions = PolylineOptions()
        // The colour comes from the design-system theme's informative colour, converted to an ARGB
        // Int.
        polylineOptions.addAll(flightPlanCoordinates)
            .color(DesignSystemHolder.ThemeProvider.getInstance().colors.informative.value.toArgb())
            .width(8f)
            .pattern(RideVisualizationController.createDotPattern())
        return listOf(polylineOptions).toMutableList()
    }

    /**
     * Fixed at false, so the suppression checks in isMarkerVisible and shouldShowOriginMarker do
     * not hide anything.
     */
    val isMarkersSuppressed: Boolean
        get() {
            return false
        }

    /**
     * Renders a ProposalMarkerView to a bitmap. For pickup and dropoff it records the bitmap size,
     * which the camera padding reads later in the same handleStateChange pass.
     */
    fun createMarkerBitmap(address: String?, addressSubtitle: String?, markerType: MarkerType, proposalMarkerType: ProposalMarkerView.ProposalMarkerType, rideSupplier: RideSupplier): BitmapDescriptor {
        val markerView = ProposalMarkerView(
            getApplication<Application>(),
            address,
            addressSubtitle,
            proposalMarkerType,
            rideSupplier
        )
        // Each call renders a fresh view; these bubbles do not go through bitmapCache.
        val bitmap = markerView.getBitmap()
        // Origin and destination bubble sizes are not recorded.
        if (MarkerType.PICKUP_MARKER == markerType) {
            pickupMarkerWidth = bitmap.width
            pickupMarkerHeight = bitmap.height
        } else if (MarkerType.DROPOFF_MARKER == markerType) {
            dropoffMarkerWidth = bitmap.width
            dropoffMarkerHeight = bitmap.height
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Each type is visible only when the current state exposes its position. The origin
     * additionally depends on the pickup distance check; dropoff and any other type give false.
     */
    fun isMarkerVisible(markerType: MarkerType?): Boolean {
        if (isMarkersSuppressed) return false
        return when (markerType) {
            MarkerType.ORIGIN_MARKER -> resolveStateInterfaceValue(
                MarkersStateInterface::class.java,
                { castStateInterface -> shouldShowOriginMarker(castStateInterface) },
                false
            ) as Boolean
            MarkerType.DESTINATION_MARKER -> resolveStateInterfaceValue(
                MarkersStateInterface::class.java,
                { castStateInterface -> hasDestinationMarker(castStateInterface) },
                false
            ) as Boolean
            MarkerType.PICKUP_MARKER -> resolveStateInterfaceValue(
                MarkersStateInterface::class.java,
                { castStateInterface -> hasPickupMarker(castStateInterface) },
                false
            ) as Boolean
            else -> false
        }
    }

    /**
     * Delegates to handleStateChange, with the trip-details flag read from the drawer's current
     * screen.
     */
    override fun onStateChanged(
        newState: State<*>,
        previousState: State<*>?,
        stateChangeType: SpecificStateChangeListener.StateChangeType
    ) {
        handleStateChange(
            newState,
            previousState,
            stateChangeType,
            drawerRouter.drawerScreen.value is TripDetailsDrawerScreen
        )
    }

    /**
     * Public entry point that takes the marker positions from the current state and fits origin
     * and destination.
     */
    fun moveCameraToOriginDestination() {
        moveCameraToOriginDestination(
            resolveStateInterfaceValue(
                MarkersStateInterface::class.java,
                { castStateInterface -> getMarkersOf(castStateInterface) },
                null
            ) as Map<MarkerType, LatLng>?
        )
    }

    /**
     * Fits the camera to the bounding box of the given points; null or empty input posts nothing.
     */
    fun fitCameraToPoints(points: List<ViaLatLng>?) {
        if (points.isNullOrEmpty()) return

        val latMax = points.maxOf { it.lat }
        val latMin = points.minOf { it.lat }
        val lngMax = points.maxOf { it.lng }
        val lngMin = points.minOf { it.lng }

        // Create border points based on top-left and bottom-right
        val topLeftPoint = ViaLatLng(latMax, lngMin)
        // The two opposite corners of the box, north-west and south-east.
        val bottomRightPoint = ViaLatLng(latMin, lngMax)

        val topLeftPointIntermediate = topLeftPoint.googleStyleLatLng
        val bottomRightPointIntermediate = bottomRightPoint.googleStyleLatLng

        // Passing corners makes the heading run towards the south-east, between 90 and 180
        // degrees. For a square box near the equator the heading is about 135, so it is at least
        // 120 and the spacer padding applies.
        val cameraUpdate = buildBoundsCameraUpdate(
            topLeftPointIntermediate,
            bottomRightPointIntermediate
        )

        val event = MapCameraUpdateEvent(MapCameraUpdatePayload(cameraUpdate))
        ViaRiderApplication.getInstance().eventBus.post(event)
    }

    /**
     * Logger, cache sizing and pure lookups on the state interface shared by all instances.
     */
    companion object {
        private val logger = ViaLogger.getLogger(BookingMarkersViewModel::class.java)
        /**
         * The maximum heap size in KiB; cacheSize is one eighth of it.
         */
        private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        private val cacheSize = maxMemory / 8

        // Reads the bottom map padding from the state
        private fun resolveBottomPadding(castStateInterface: MarkersStateInterface): Int? {
            // Returns the state's bottom map padding. availableMapHeight casts the resolved value
            // to Int.
            return castStateInterface.getMapPadding(DimensionType.BOTTOM)
        }

        private fun resolveTopPadding(castStateInterface: MarkersStateInterface): Int? {
            return castStateInterface.getMapPadding(DimensionType.TOP)
        }

        private fun selectedProposalContainerOf(castState: ProposalState<*>?): RideProposalContainer? =
            castState?.payload?.selectedProposalContainer

        /**
         * Decides origin visibility in the proposal list states.
         */
        private fun isPickupFarFromOrigin(
            castStateInterface: MarkersStateInterface,
            originMarker: LatLng,
            castState: BaseRiderTripState<*>
        ): Boolean {
            val pickupMarker = castStateInterface.getMarker(MarkerType.PICKUP_MARKER)
            // Without a pickup position, the origin counts as far away and stays visible.
            if (pickupMarker == null) return true
            // computeDistanceBetween returns metres, so a pickup within 10 m of the origin hides
            // the origin marker.
            return SphericalUtil.computeDistanceBetween(originMarker, pickupMarker) > 10
        }

        private fun hasDestinationMarker(castStateInterface: MarkersStateInterface): Boolean =
            castStateInterface.getMarker(MarkerType.DESTINATION_MARKER) != null

        private fun hasPickupMarker(castStateInterface: MarkersStateInterface): Boolean =
            castStateInterface.getMarker(MarkerType.PICKUP_MARKER) != null

        /**
         * Returns the state's whole marker map, which the camera code indexes by MarkerType.
         */
        private fun getMarkersOf(castStateInterface: MarkersStateInterface): Map<MarkerType, LatLng>? =
            castStateInterface.markers

        private fun getMarkerLatLngOf(
            type: MarkerType?,
            castStateInterface: MarkersStateInterface
        ): LatLng? = castStateInterface.getMarker(type)

    }
}
