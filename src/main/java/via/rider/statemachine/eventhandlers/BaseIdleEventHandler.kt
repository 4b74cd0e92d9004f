package via.rider.statemachine.eventhandlers

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.interfaces.IPayloadWithCore
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.SetDestinationAfterProposalState
import via.rider.statemachine.states.idle.suggestions.SetOriginAfterProposalState
import via.rider.util.GeoUtils
import via.rider.util.LocationProvider
import via.statemachine.EventHandler
import via.statemachine.State
import via.statemachine.StateMachine

@Suppress("PMD.TooManyMethods", "PMD.AccessorClassGeneration")
abstract class BaseIdleEventHandler constructor(stateMachine: StateMachine) : EventHandler(stateMachine) {
    lateinit var repositoriesContainer: RepositoriesContainer
        private set

    init {
        repositoriesContainer = RepositoriesContainer.getInstance()
    }

    /**
     * Resets idle payload fields related to destination and UI.
     *
     * @param idlePayload      State payload to modify.
     * @param resetPassengers If true, also resets the passenger counts and the concession plus-one data.
     */
    private fun resetIdlePayload(idlePayload: IdleStatePayload, resetPassengers: Boolean) {
        idlePayload.destinationLatLng = null
        idlePayload.destinationAddress = null
        idlePayload.destinationPoiEntity = null
        idlePayload.destinationManuallySelectedPolygon = null
        idlePayload.setIsOriginManuallySelected(false)
        idlePayload.setIsDestinationManuallySelected(false)
        // 17.0f is the default camera zoom after a reset.
        idlePayload.cameraZoomLevel = 17.0f
        // Sheet state 4 is the default for the bottom sheet after a reset.
        idlePayload.bottomSheetState = 4
        if (resetPassengers) {
            // Passenger reset means one rider, no plus-ones, and a cleared concession response.
            idlePayload.passengersCount = 1
            idlePayload.plusOneTypesItemsCount = 0
            val concessionPlusOneResponseManager = repositoriesContainer.concessionPlusOneResponseManager
            concessionPlusOneResponseManager.reset()
        }
        // Markers are cleared on every reset, not only when passengers are reset.
        idlePayload.clearMarkers()
    }

    /**
     * Resets the pickup location (origin) of the ride.
     *
     * @param state                   The current ride state to reset from.
     * @param resetPassengers                    If true, resets passengers count and related idle payload data.
     * @param customResetState        Optional custom state class to build. If null, uses [resetStateClass].
     * @param shouldResetToEditAddressField  If true, sets the reset payload to include address editing mode.
     * @param shouldResetPayload            If true, resets the payload by clearing destination and related data.
     * @return A new [State] based on [resetStateClass] or [customResetState], with a cleared payload.
     */
    fun resetPickup(state: State<*>, resetPassengers: Boolean = false, customResetState: Class<out State<*>>? = null,
                    shouldResetToEditAddressField: Boolean = false, shouldResetPayload: Boolean = true): State<*> {
        // Defaults give a plain reset to resetStateClass with passengers kept and destination
        // cleared.
        return buildState(
                customResetState ?: resetStateClass,
                getPayloadForReset(
                        state,
                        resetPassengers,
                        shouldResetToEditAddressField,
                        shouldResetPayload
                ),
                false
        )
    }

    fun resetToIdle(state: State<*>, shouldResetToEditDestination: Boolean = false,
                    stateToGo: Class<out State<*>>? = null, deletePickup: Boolean = false): State<*> {
        // The edit flag also selects the target state, so edit mode is only used together with
        // EditDestinationAddressState. A given stateToGo replaces that target.
        val targetState = stateToGo ?: if (shouldResetToEditDestination)
            EditDestinationAddressState::class.java
        else
            SetDestinationState::class.java
        if (!deletePickup) {
            return resetPickup(state, false, targetState, shouldResetToEditDestination, true)
        }
        // The pickup is dropped as well: the origin falls back to the current location, with no
        // address, suggestion, POI, favorite or polygon of the old pickup left.
        val payload = getPayloadForReset(state, false, shouldResetToEditDestination, true)
        payload.setOriginLatLng(currentLatLng)
        payload.setOriginAddress(null)
        payload.setOriginPoiEntity(null)
        payload.setOriginFavorite(null)
        payload.setOriginSelectedPolygon(null)
        payload.getCorePayload().setSelectedOriginSuggestion(null)
        return buildState(targetState, payload, false)
    }

    /**
     * Clears the dropoff and returns to destination selection; the pickup is kept unless
     * [deletePickup] is set.
     */
    fun resetDropoff(state: State<*>, deletePickup: Boolean = false): State<*> {
        return resetToIdle(state, deletePickup = deletePickup)
    }

    /**
     * The reset to the first screen of a multi-leg flow: destination selection with the
     * destination cleared and no markers left on the map.
     */
    fun resetWithoutMarkers(state: State<*>): State<*> {
        return resetToIdle(state, stateToGo = SetDestinationState::class.java)
    }

    /**
     * Resets the state to the set address state before proposal.
     *
     * <p>This method:</p>
     * <ul>
     *   <li>Pops the saved previous state of click on destination or origin field before proposal </li>
     *   <li>If the popped state is a type of IdleState, builds that state using its payload</li>
     *   <li>Otherwise, resets the pickup with the default arguments</li>
     * </ul>
     *
     * @param state The current state of the state machine.
     * @return The resulting <code>State</code> after reset.
     */
    fun resetToSetAddressBeforeProposal(state: State<*>): State<*> {
        val stateMachine = getStateMachine()
        // Popping removes the saved state, so a second call finds nothing and falls back to
        // resetPickup.
        val poppedState = stateMachine.popSavedPreviousStateByKey("CLICK_SET_ADDRESS_BEFORE_PROPOSAL_STATE_KEY")
        return if (poppedState is IdleState<*>) {
            val payload = poppedState.payload
            // reuseLastState false forces a fresh instance of the popped class instead of reusing
            // the current state.
            stateMachine.buildState(State.builder(poppedState.javaClass)
                    .setPayload(payload)
                    .setReuseLastState(false))!!
        } else {
            resetPickup(state)
        }
    }

    /**
     * Returns the current location as a [ViaLatLng], resolved from the location provider
     * together with the current city.
     */
    val currentLatLng: ViaLatLng
        get() {
            // This falls back to the city location when no device location is available.
            return GeoUtils.getCurrentOrCityLocation(
                    LocationProvider.getInstance(),
                    repositoriesContainer.getCityRepository().getCityInfo()
            )
        }

    /**
     * The after-proposal variant of the first address step is chosen according to the
     * destination-first setting.
     */
    protected val resetStateClass: Class<out State<*>>
        get() =
            if (!repositoriesContainer.getSettingsManager().isDoFirst()) {
                SetOriginAfterProposalState::class.java
            } else {
                SetDestinationAfterProposalState::class.java
            }

    /**
     * Creates a payload for reset used in state transitions.
     *
     * @param state      Current state to extract payload from.
     * @param resetPassengers       If true, resets passenger counts and related idle payload data.
     * @param shouldResetToEditAddressField If true, wraps the payload for address editing mode.
     * @param shouldResetPayload If true, clears destination and related data.
     * @return Payload object (Idle or EditIdleAddress).
     */
    protected fun getPayloadForReset(state: State<*>, resetPassengers: Boolean = false,
                                     shouldResetToEditAddressField: Boolean = false, shouldResetPayload: Boolean = true): IdleStatePayload {
        var payload: IdleStatePayload
        // The payload source is tried in order: the current state's core payload, then the first
        // idle state in history, then a new payload at the current location.
        if (state.getStatePayload() is IPayloadWithCore) {
            payload = IdleStatePayload(
                    (state.getStatePayload() as IPayloadWithCore).getCorePayload()
            )
        } else {
            val clazz: Class<out State<*>>
            clazz = if (repositoriesContainer.getSettingsManager().isDoFirst()) {
                SetDestinationState::class.java
            } else {
                SetOriginState::class.java
            }
            // Only the state class matching the destination-first setting is looked up in history.
            val idleState: IdleState<*>? = getStateMachine().getStateInHistoryByClassType(clazz) as IdleState<*>?
            if (idleState != null) {
                payload = IdleStatePayload((idleState.statePayload as IPayloadWithCore).corePayload)
            } else {
                payload = IdleStatePayload()
                payload.originLatLng = currentLatLng
            }
        }
        if (shouldResetToEditAddressField) {
            // The wrapper keeps the same core data and only switches to address editing mode.
            payload = EditIdleAddressStatePayload(payload)
        }
        if (shouldResetPayload) {
            resetIdlePayload(payload, resetPassengers)
        }
        // Every reset payload is marked not ready, so no proposal is requested until the addresses
        // are set again.
        payload.setReadyForProposal(false)
        return payload
    }

    companion object
}
