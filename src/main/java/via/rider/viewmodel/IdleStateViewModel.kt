/*
 * Turns the current state of the rider state machine into what the idle map screen binds to:
 * button visibility, texts, enabled and clickable flags, and sheet visibility. Each property asks
 * the current state at the time it is read, through ifStateReturnOrElse or
 * ifInterfaceReturnOrElse, and falls back to a fixed default when the state is of another type. No
 * value is cached between reads. Click handlers dispatch events to the state machine with the map
 * location from the idle payload. The origin click also fetches the city and turns auth errors
 * into events.
 */
package via.rider.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.annotation.ColorRes
import androidx.lifecycle.Observer
import via.rider.components.components.CustomMapView
import com.leanplum.Leanplum
import via.rider.LocationTypeCache
import via.rider.ViaRiderApplication
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.error.AuthError
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.managers.FeatureFlags
import via.rider.model.AddressType
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.idle.ClickDestinationOutOfZoneButtonEvent
import via.rider.statemachine.events.idle.ClickOriginOutOfZoneButtonEvent
import via.rider.statemachine.events.idle.ClickSetDestinationEvent
import via.rider.statemachine.events.idle.ClickSetOriginEvent
import via.rider.statemachine.payload.CameraAnimationParams
import via.rider.statemachine.payload.ClickSetOriginEventPayload
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginMapMovingState
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.statemachine.Event

class IdleStateViewModel(application: Application) :
    ViaRiderStateMachineViewModel<IdleState<*>>(application) {

    /**
     * Set through setCameraObserver or setMapView; null clears it.
     */
    private var cameraObserver: Observer<CameraAnimationParams>? = null

    /**
     * Reads currentState with no type or null check, unlike the properties that go through
     * ifStateReturnOrElse; it picks the in-zone or out-of-zone branch in the resolve methods.
     */
    private val isInZone: Boolean
        get() = currentState.payload.isInZone

    /**
     * Payload of the current idle state, or an empty payload when not in an idle state.
     */
    private val payload: IdleStatePayload
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            { getIdlePayload(it) },
            IdleStatePayload(CorePayload())
        )

    val originButtonVisibility: AnimatedVisibility
        get() {
            // GONE outside idle states; inside one, resolveOriginVisibility hides the button when
            // out of zone and otherwise uses the state's own visibility.
            val visibility = ifStateReturnOrElse(
                IdleState::class.java,
                { resolveOriginVisibility(it) },
                AnimatedVisibility.GONE
            )
            // Logs only whether the result is ANIMATE_VISIBLE, not which of the other values it
            // is.
            logger.debug(
                "getOriginButtonVisibility: " + (visibility == AnimatedVisibility.ANIMATE_VISIBLE)
            )
            return visibility!!
        }

    val destinationButtonVisibility: AnimatedVisibility
        get() {
            // Unlike the origin button, this takes the state's visibility as it is and is not
            // hidden when out of zone.
            val visibility = ifStateReturnOrElse(
                IdleState::class.java,
                { resolveDestinationVisibility(it) },
                AnimatedVisibility.GONE
            )
            logger.debug(
                "getDestinationButtonVisibility: " + (visibility == AnimatedVisibility.ANIMATE_VISIBLE)
            )
            return visibility!!
        }

    val outOfZoneButtonVisibility: Int
        get() {
            // A plain View constant: VISIBLE exactly when an idle state is current and out of
            // zone, GONE otherwise.
            val visibility = ifStateReturnOrElse(
                IdleState::class.java,
                { resolveOutOfZoneVisibility(it) },
                View.GONE
            )
            logger.debug(
                "getOOZButtonVisibility: " + (visibility == View.VISIBLE)
            )
            return visibility!!
        }

    /**
     * Outside idle states this falls back to the set_dropoff string, which is also the in-zone
     * text.
     */
    val destinationButtonText: String
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            { resolveDestinationText(it) },
            ViaRiderApplication.getInstance().localizedResources.getString(
                ridewithvia.RMVOnDemand.R.string.set_dropoff
            )
        )

    /**
     * Same pattern as destinationButtonText, with confirm as both the fallback and the in-zone
     * label.
     */
    val confirmText: String
        get() = ifStateReturnOrElse(
            IdleState::class.java,
            { resolveConfirmText(it) },
            ViaRiderApplication.getInstance().localizedResources.getString(
                ridewithvia.RMVOnDemand.R.string.confirm
            )
        )

    /**
     * Any state that is not a SetOriginState, including no state, gets the destination arrow.
     */
    val outOfZoneArrow: Drawable
        get() = if (isOriginState) {
            getApplication<Application>().resources.getDrawable(
                ridewithvia.RMVOnDemand.R.drawable.ic_origin_ooz_arrow,
                null
            )!!
        } else {
            getApplication<Application>().resources.getDrawable(
                ridewithvia.RMVOnDemand.R.drawable.ic_destination_ooz_arrow,
                null
            )!!
        }

    /**
     * Returns a color resource id, not a resolved color: colorPrimary for origin, colorAccent
     * otherwise.
     */
    @get:ColorRes
    val outOfZoneColor: Int
        get() = if (isOriginState) {
            ridewithvia.RMVOnDemand.R.color.colorPrimary
        } else {
            ridewithvia.RMVOnDemand.R.color.colorAccent
        }

    val isSetOriginButtonClickable: Boolean
        get() {
            // True outside SetOriginState, the same default as isSetDestinationButtonClickable.
            return ifStateReturnOrElse(
                SetOriginState::class.java,
                { isSetOriginButtonClickable(it) },
                true
            )
        }

    /**
     * False when there is no current state.
     */
    val isOriginState: Boolean
        get() = if (currentState != null) {
            currentState is SetOriginState
        } else {
            false
        }

    val isSetOriginEnabled: Boolean
        get() {
            // True only in SetOriginState while in zone and not in SetOnMapOriginMapMovingState.
            // For example, a SetOriginState that is out of zone gives false, and so does any
            // non-origin state.
            val isEnabled: Boolean = ifStateReturnOrElse(SetOriginState::class.java,
                { state ->
                    isInZone && state !is SetOnMapOriginMapMovingState
                }, false)
            return isEnabled
        }

    val isSetDestinationEnabled: Boolean
        get() {
            // The destination counterpart of isSetOriginEnabled: in zone and not in
            // SetOnMapDestinationMapMovingState, false outside SetDestinationState.
            val isEnabled: Boolean = ifStateReturnOrElse(
                SetDestinationState::class.java,
                { state ->
                    isInZone && state !is SetOnMapDestinationMapMovingState
                },
                false
            )
            return isEnabled
        }

    /**
     * Defaults to true outside SetDestinationState, so the button stays clickable there.
     */
    val isSetDestinationButtonClickable: Boolean
        get() = ifStateReturnOrElse(
            SetDestinationState::class.java,
            { isSetDestinationButtonClickable(it) },
            true
        )

    fun onClickOutOfZone(view: View?) {
        // Any state that is not SetOriginState, including none, sends the destination event.
        if (isOriginState) {
            stateMachine.dispatch(Event.Builder(ClickOriginOutOfZoneButtonEvent::class.java))
        } else {
            stateMachine.dispatch(Event.Builder(ClickDestinationOutOfZoneButtonEvent::class.java))
        }
    }

    fun onClickSetDestination(view: View?) {
        // Clears the cached dropoff location type and records the "map", "map pin" selection
        // option before dispatching. The event carries the current map location, taken from the
        // empty fallback payload when no idle state is current.
        LocationTypeCache.getInstance().clearLocationType(AddressType.DROPOFF)
        RequestedPickupDropoffEvent.getFromAnalyticsContext().setDropoffSelectionOption("map", "map pin")
        stateMachine.dispatch(
            Event.Builder(ClickSetDestinationEvent::class.java)
                .setPayload(payload.currentMapLocation)
        )
    }

    /**
     * Order: build the payload from the current map location, clear the pickup location type,
     * record the analytics option, dispatch, and then fetch the city.
     */
    fun onClickSetOrigin(view: View?) {
        val currentMapLocation: ViaLatLng = payload.currentMapLocation
        val eventPayload = ClickSetOriginEventPayload(currentMapLocation)
        LocationTypeCache.getInstance().clearLocationType(AddressType.PICKUP)
        RequestedPickupDropoffEvent.getFromAnalyticsContext().setPickupSelectionOption("map", "map pin")
        stateMachine.dispatch(Event.Builder(ClickSetOriginEvent::class.java).setPayload(eventPayload))
        // The payload getter is read again after the dispatch, so the location comes from whatever
        // state the dispatch left current. Auth failures from fetchCity reach handleAuthError.
        fetchCity(payload.currentMapLocation, null, ::handleAuthError, false)
        // Forces a Leanplum content refresh only while the countdown-timer flag is on.
        if (FeatureFlags.FEATURE_COUNTDOWN_TIMER.isOn) {
            Leanplum.forceContentUpdate()
        }
    }

    private fun handleAuthError(e: APIError) {
        // Only AuthError becomes an AuthErrorEvent; other API errors are not handled here.
        if (e is AuthError) {
            dispatchEventWithPayload(AuthErrorEvent::class.java, e)
        }
    }

    /**
     * Returns this so calls can be chained, as setMapView does.
     */
    fun setCameraObserver(observer: Observer<CameraAnimationParams>?): IdleStateViewModel {
        cameraObserver = observer
        return this@IdleStateViewModel
    }

    /**
     * The camera moves this view model asks for are made on [mapView]; null stops them.
     */
    fun setMapView(mapView: CustomMapView?): IdleStateViewModel =
        setCameraObserver(mapView?.let { view -> Observer<CameraAnimationParams> { params -> view.moveCamera(params) } })

    /** The visibility of the set-destination button, the one the map-moving container holds. */
    val mapMovingVisibilityOf: AnimatedVisibility
        get() = destinationButtonVisibility

    /** The text of the set-destination button; see [destinationButtonText]. */
    val destinationText: String
        get() = destinationButtonText

    /**
     * Hidden while a timetable is shown; otherwise, on the set-on-map screens, shown unless the
     * help and support actions are visible, and invisible everywhere else.
     */
    val sheetVisibility: Int
        get() = ifInterfaceReturnOrElse(
            IdlePublicTransportationTimetableInterface::class.java,
            { resolveTimetableVisibility(it) },
            ifInterfaceReturnOrElse(
                SetOnMapInterface::class.java,
                { somi -> if (payload.corePayload.isHelpSupportActionsVisible) View.GONE else View.VISIBLE },
                View.INVISIBLE
            )

        )

    /**
     * Out of zone hides the origin button whatever the state's own visibility is.
     */
    private fun resolveOriginVisibility(currentIdleState: IdleState<*>): AnimatedVisibility {
        return if (isInZone) currentIdleState.originButtonVisibility else AnimatedVisibility.GONE
    }

    /**
     * Depends only on isInZone; the state argument is not read.
     */
    private fun resolveOutOfZoneVisibility(currentIdleState: IdleState<*>?): Int {
        return if (isInZone) View.GONE else View.VISIBLE
    }

    /**
     * Out of zone, the payload's outOfZoneText is used unless it is null or empty, in which case
     * the out_of_zone string is used. For example, an empty text shows out_of_zone. In zone, the
     * text is always set_dropoff.
     */
    private fun resolveDestinationText(currentIdleState: IdleState<*>): String {
        return if (!isInZone) {
            val outOfZoneText = (currentIdleState.payload as IdleStatePayload).outOfZoneText
            if (TextUtils.isEmpty(outOfZoneText)) ViaRiderApplication.getInstance()
                .localizedResources.getString(ridewithvia.RMVOnDemand.R.string.out_of_zone) else outOfZoneText
        } else {
            ViaRiderApplication.getInstance()
                .localizedResources.getString(ridewithvia.RMVOnDemand.R.string.set_dropoff)
        }
    }

    /**
     * The same rule as resolveDestinationText, but the in-zone label is confirm and the payload is
     * read without a cast.
     */
    private fun resolveConfirmText(currentIdleState: IdleState<*>): String {
        return if (!isInZone) {
            val confirmText = currentIdleState.payload.outOfZoneText
            if (TextUtils.isEmpty(confirmText)) ViaRiderApplication.getInstance()
                .localizedResources.getString(ridewithvia.RMVOnDemand.R.string.out_of_zone) else confirmText
        } else {
            ViaRiderApplication.getInstance()
                .localizedResources.getString(ridewithvia.RMVOnDemand.R.string.confirm)
        }
    }

    /**
     * Stateless helpers that only read the state passed in, plus the shared logger.
     */
    companion object {
        private val logger = ViaLogger.getLogger(IdleStateViewModel::class.java)

        /**
         * Unchecked cast; it assumes every idle state's payload is an IdleStatePayload.
         */
        private fun getIdlePayload(currentIdleState: IdleState<*>): IdleStatePayload {
            return currentIdleState.payload as IdleStatePayload
        }

        private fun resolveDestinationVisibility(currentIdleState: IdleState<*>): AnimatedVisibility {
            return currentIdleState.destinationButtonVisibility
        }

        private fun isSetOriginButtonClickable(state: SetOriginState<*>): Boolean {
            return state.setOriginButtonClickable
        }

        private fun isSetDestinationButtonClickable(state: SetDestinationState<*>): Boolean {
            return state.setDestinationButtonClickable
        }

        /**
         * Always GONE, so sheetVisibility is GONE for any state that implements the timetable
         * interface.
         */
        private fun resolveTimetableVisibility(
            currentIdleState: IdlePublicTransportationTimetableInterface?
        ): Int {
            return View.GONE
        }
    }
}
