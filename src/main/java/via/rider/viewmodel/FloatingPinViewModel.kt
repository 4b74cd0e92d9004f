/*
 * Works out whether the floating map pin and the POI marker are shown, and which icon, label and
 * address text they use, from the rider state machine's current idle state and the drawer's
 * current screen. The two visibility values live in LiveData and are recomputed on every state
 * change and on every screen the drawer router emits. The text, icon and drawable getters are
 * instead computed on each read from `currentState`. `isOriginPinMode` decides between origin and
 * destination wording and icons throughout. Property initializers run in declaration order, so
 * `drawerRouter` and both LiveData fields exist before the `init` block collects drawer screens.
 */
package via.rider.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.configurations.CustomIcon
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.features.trip_details.ui.TripDetailsDrawerScreen
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ObjectUtils
import via.rider.repository.SeasonalConfigRepository
import via.rider.statemachine.states.idle.IdleChangePlusOneTypesState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.RefreshEmailVerificationSetDestinationState
import via.rider.statemachine.states.idle.RequestingWavToggleInDestinationState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.SetDestinationMapMovingState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginCurrentLocationState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginFavoriteMarkerState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginPoiMarkerState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToOriginManualSelectionState
import via.rider.statemachine.states.idle.map.SetOriginMapMovingState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.DestinationPoiPublicTransportWithLineDetailsSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithLineDetailsSelectedState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.MapMovingStateInterface
import via.rider.util.DrawableMerger
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener

class FloatingPinViewModel(application: Application) : ViaRiderStateMachineViewModel<IdleState<*>>(application) {
    /**
     * Starts as VISIBLE. `computeOriginPinVisibility` reads this field, so it must be updated
     * before `pinVisibility` whenever both change.
     */
    private val markerVisibility = MutableLiveData(View.VISIBLE)
    private val pinVisibility = MutableLiveData(View.VISIBLE)
    val drawerRouter: DrawerRouter = DrawerRouterProvider.getDrawerRouterFromContext(
        application.applicationContext)

    init {
        // Refresh the pin and marker visibility whenever the drawer switches screens
        viewModelScope.launch {
            // Each emitted screen is applied on the main dispatcher because `onDrawerScreen`
            // assigns LiveData through `value`. The collection lasts as long as `viewModelScope`.
            drawerRouter.drawerScreen.collect { screen ->
                withContext(Dispatchers.Main) {
                    onDrawerScreen(screen)
                }
            }
        }
    }



    val pinVisibilityLiveData: LiveData<Int>
        get() = pinVisibility
    val markerVisibilityLiveData: LiveData<Int>
        get() = markerVisibility

    /**
     * A null state gives false. With destination-first enabled, `SetDestinationState` and
     * `SetDestinationMapMovingState` count only by exact class match, so their subclasses are
     * excluded. The two email/WAV states count as instances. The second list of states counts
     * regardless of the setting.
     */
    private val isOriginPinMode: Boolean
        private get() {
            val currentState = currentState as IdleState<*>?
            return currentState != null && (
                    (getRepositoriesContainer().settingsManager.isDestinationFirstEnabled()
                            && (SetDestinationState::class.java == currentState.javaClass
                            || SetDestinationMapMovingState::class.java == currentState.javaClass
                            || ObjectUtils.isInstanceOfAny(currentState,
                        RefreshEmailVerificationSetDestinationState::class.java,
                        RequestingWavToggleInDestinationState::class.java)))
                            || ObjectUtils.isInstanceOfAny(currentState,
                        SetOriginState::class.java,
                        SetDestinationMovingToOriginFavoriteMarkerState::class.java,
                        SetDestinationAfterProposalState::class.java,
                        SetDestinationMovingToOriginCurrentLocationState::class.java,
                        IdleChangePlusOneTypesState::class.java,
                        SetDestinationMovingToOriginPoiMarkerState::class.java,
                        SetOnMapDestinationMovingToOriginManualSelectionState::class.java))
        }
    /**
     * There are four cases. For example, in origin mode with an in-zone `SetOriginState`,
     * `isSetOriginOrDestinationState` is true and the result is `ic_pu_right_up`. An out-of-zone
     * destination state gives `ic_right_down`.
     */
    val drawableRes: Int
        @DrawableRes get() {
            if (isOriginPinMode) {
                return if (isSetOriginOrDestinationState) R.drawable.ic_pu_right_up else R.drawable.ic_right_up
            }
            return if (isSetOriginOrDestinationState) R.drawable.ic_do_right_down else R.drawable.ic_right_down
        }

    /**
     * If the marker is not VISIBLE, the pin is GONE without consulting the state. Otherwise the
     * helper receives the set-origin/destination states, the moving, editing and line-details
     * states to exclude, and a lambda that can return GONE for an in-zone set state, with GONE as
     * the fallback.
     */
    private fun computeOriginPinVisibility(): Int {
        return if (markerVisibility.value == View.VISIBLE) ifStateOfAnyAndIsNotReturnOrElse(
            listOf(
                SetOriginState::class.java,
                SetDestinationState::class.java,
                SetOnMapOriginState::class.java,
                SetOnMapDestinationState::class.java),
            listOf(
                SetDestinationMapMovingState::class.java,
                SetOriginMapMovingState::class.java,
                SetOnMapDestinationMapMovingState::class.java,
                SetOnMapOriginMapMovingState::class.java,
                EditOriginAddressState::class.java,
                EditDestinationAddressState::class.java,
                OriginPoiPublicTransportWithLineDetailsSelectedState::class.java,
                DestinationPoiPublicTransportWithLineDetailsSelectedState::class.java),
            { state: IdleState<*> -> isOriginPinVisibleForState(this, state) },
            View.GONE) as Int else View.GONE
    }

    /**
     * `getHiddenPoiMarkerValue` returns VISIBLE, so the marker is VISIBLE when the helper uses the
     * lambda for an idle state outside the four POI-selected states. It is GONE when the helper
     * uses the fallback.
     */
    private fun computePoiMarkerVisibility(): Int {
        return (ifStateOfAnyAndIsNotReturnOrElse(listOf(
            IdleState::class.java),
            listOf(
                OriginPoiPublicTransportWithLineDetailsSelectedState::class.java,
                DestinationPoiPublicTransportWithLineDetailsSelectedState::class.java,
                OriginPoiMarkerSelectedState::class.java,
                DestinationPoiMarkerSelectedState::class.java),
            { idleState: IdleState<*> -> getHiddenPoiMarkerValue(idleState) },
            View.GONE) as Int?)!!
    }

    val addressText: String
        get() = if (isOriginPinMode) pickupAddressText else getDefaultAddressText()

    /**
     * Used whenever the pin is not in origin mode. A non-idle state falls back to the same "where
     * would you like to go" string used for an empty destination name.
     */
    private fun getDefaultAddressText(): String {
        return ifStateReturnOrElse(
            IdleState::class.java,
            { castState: IdleState<*> ->
                getDestinationAddressTextOrDefault(
                    castState)
            },
            ViaRiderApplication.getInstance().localizedResources.getString(R.string.where_would_you_like_to_go))
    }

    /**
     * True only for a `SetOriginState` or `SetDestinationState` whose payload is in zone. Any
     * other state gives false. This one flag drives the icon choice and both inverted visibility
     * getters below.
     */
    val isSetOriginOrDestinationState: Boolean
        get() = ifStateOfAnyReturnOrElse(
            Arrays.asList(
                SetOriginState::class.java,
                SetDestinationState::class.java),
            { castState: IdleState<*> -> isStateInZone(castState) },
            false) as Boolean
    /**
     * An empty string is the fallback for a non-idle state. An idle state goes through
     * `getOriginAddressTextOrDefault`.
     */
    private val pickupAddressText: String
        private get() = ifStateReturnOrElse(
            IdleState::class.java,
            { castState: IdleState<*> -> getOriginAddressTextOrDefault(castState) },
            "") as String

    /**
     * Joins the origin or destination label, one space, and the address text, with the same
     * `isOriginPinMode` deciding both halves.
     */
    val pinTitle: String
        get() = pinLabel + " " + addressText
    val pinLabel: String
        get() = if (isOriginPinMode) ViaRiderApplication.getInstance().localizedResources
            .getString(R.string.origin) else ViaRiderApplication.getInstance().localizedResources
            .getString(R.string.destination)

    /**
     * Both visibilities are updated before the base class handles the change. The marker is always
     * assigned first, because the pin computation reads the marker value just set.
     */
    public override fun onStateChanged(
        newState: State<*>,
        previousState: State<*>,
        stateChangeType: SpecificStateChangeListener.StateChangeType) {
        // Both pins stay hidden while the drawer shows any screen other than home search
        if (drawerRouter.isDrawerVisible()){
            // An open drawer on the home search screen behaves like a closed drawer, so the normal
            // visibility rules apply.
            if(drawerRouter.drawerScreen.value is HomeSearchDrawerScreen) {
                markerVisibility.value = computePoiMarkerVisibility()
                pinVisibility.setValue(computeOriginPinVisibility())
            } else {
                markerVisibility.value = View.GONE
                pinVisibility.setValue(View.GONE)
            }
        } else {
            markerVisibility.value = computePoiMarkerVisibility()
            pinVisibility.setValue(computeOriginPinVisibility())
        }
        super.onStateChanged(newState, previousState, stateChangeType)
    }

    /**
     * True for any state implementing `MapMovingStateInterface`, including a null-safe false when
     * there is no state.
     */
    val isMapMovingState: Boolean
        get() = currentState is MapMovingStateInterface

    val isIdleStateInZone: Boolean
        get() = ifStateReturnOrElse(IdleState::class.java,
            { castState: IdleState<*> -> isStatePayloadInZone(castState) },
            false) as Boolean

    /**
     * Unlike `onStateChanged`, this does not check whether the drawer is visible. Only the trip
     * details screen forces both views to GONE, and every other screen recomputes them.
     */
    private fun onDrawerScreen(it: DrawerScreen) {
        if (it is TripDetailsDrawerScreen) {
            markerVisibility.value = View.GONE
            pinVisibility.value = View.GONE
        }  else {
            markerVisibility.value = computePoiMarkerVisibility()
            pinVisibility.value = computeOriginPinVisibility()
        }
    }



    /**
     * Origin mode merges the origin pin over the disabled marker. A `SetDestinationState` or a
     * subclass of it merges the destination pin the same way. Every other case, including a null
     * state, shows the disabled marker alone. The `!!` throws if the repository returns no icon.
     */
    val pinDrawable: Drawable
        get() {
            return if (currentState != null) {
                (if (isOriginPinMode) {
                    DrawableMerger.merge(
                        SeasonalConfigRepository.getInstance()
                            .getIcon(CustomIcon.ORIGIN_PIN),
                        SeasonalConfigRepository.getInstance()
                            .getIcon(CustomIcon.MARKER_DISABLED, false))
                } else if (currentState is SetDestinationState) {
                    DrawableMerger.merge(SeasonalConfigRepository.getInstance()
                        .getIcon(CustomIcon.DESTINATION_PIN),
                        SeasonalConfigRepository.getInstance().getIcon(
                            CustomIcon.MARKER_DISABLED, false))
                } else SeasonalConfigRepository.getInstance().getIcon(
                    CustomIcon.MARKER_DISABLED, false))!!
            } else SeasonalConfigRepository.getInstance().getIcon(
                CustomIcon.MARKER_DISABLED, false)!!
        }
    /**
     * Always the opposite of `floatingPinVisibility`. In an in-zone set-origin or set-destination
     * state this is VISIBLE and the floating pin is GONE, and the reverse holds otherwise.
     */
    val markerVisibilityInverted: Int
        get() {
            return if (isSetOriginOrDestinationState) View.VISIBLE else View.GONE
        }
    val floatingPinVisibility: Int
        get() {
            return if (!isSetOriginOrDestinationState) View.VISIBLE else View.GONE
        }

    companion object {
        private val LOGGER = ViaLogger.getLogger(
            FloatingPinViewModel::class.java)

        /**
         * `resolveOrNull` wraps the chained payload lookup so that a failed lookup becomes null. A
         * null or empty short name then falls back to the localized prompt.
         */
        private fun getDestinationAddressTextOrDefault(state: IdleState<*>): String {
            val destinationText = ObjectUtils.resolveOrNull { getDestinationShortName(state) }
            return if (destinationText.isNullOrEmpty()) {
                ViaRiderApplication.getInstance().localizedResources.getString(R.string.where_would_you_like_to_go)
            } else destinationText
        }

        private fun getDestinationShortName(state: IdleState<*>): String? {
            return state.payload.destinationAddress.shortName
        }

        private fun isStateInZone(castState: IdleState<*>): Boolean {
            return castState.statePayload.isInZone
        }

        private fun isStatePayloadInZone(castState: IdleState<*>): Boolean {
            return castState.statePayload.isInZone
        }

        /**
         * The empty-name check comes before the zone check. An empty name with an out-of-zone
         * payload gives the pickup default, and only a non-empty out-of-zone name is replaced by
         * the out-of-zone string.
         */
        private fun getOriginAddressTextOrDefault(state: IdleState<*>): String {
            val shortName = ObjectUtils.resolveOrNull { getOriginShortName(state) }
            val isOutOfZone = !state.payload.isInZone
            return if (shortName.isNullOrEmpty()) {
                ViaRiderApplication.getInstance().localizedResources.getString(R.string.pickup_default_address)
            } else if (isOutOfZone) {
                ViaRiderApplication.getInstance().getString(R.string.out_of_zone)
            } else shortName}

        private fun getOriginShortName(state: IdleState<*>): String? {
            return state.payload.originAddress.shortName
        }

        /**
         * Decides using the model's current state rather than the state argument. It returns GONE
         * only when the current state is `SetOriginState` or `SetDestinationState`, is neither of
         * the set-on-map states, and has an in-zone payload. Every other case returns VISIBLE.
         */
        private fun isOriginPinVisibleForState(model: FloatingPinViewModel, state: IdleState<*>): Int {
            return if (model.currentState !is  SetOnMapOriginState
                            && model.currentState !is SetOnMapDestinationState
                            && (model.currentState is SetOriginState
                            || model.currentState is SetDestinationState)
                            && (model.currentState as IdleState<*>?)!!.payload.isInZone) {
                    View.GONE
                } else View.VISIBLE.toInt()
        }

        /**
         * Returns VISIBLE for every state, so the POI marker's visibility depends only on which
         * branch the helper in `computePoiMarkerVisibility` takes.
         */
        private fun getHiddenPoiMarkerValue(state: IdleState<*>): Int{
            return View.VISIBLE.toInt()
        }
    }
}
