/*
 * Turns trip state machine transitions into pickup or dropoff selection payloads for the home
 * search screen. observeSelectedMarkers passes transitionFlow through markerFilter, where
 * MarkerSelectionCollector picks an address type for each transition and stores it in a shared
 * Ref. The type comes from the pickup and dropoff tables, the ready-for-proposal rule or a
 * favorite marker tap, and only transitions that got a type are forwarded. The mapLatest step
 * reads that Ref, derives a suggestion type from the event and builds a search result item from
 * the tapped favorite or from the state's core payload. Transitions that never get an address type
 * never reach the mapping.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import kotlin.jvm.internal.Ref
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.viewmodel.AddressTypeHelper
import via.rider.interfaces.IPayloadWithCore
import via.rider.model.AddressType
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.model.SuggestionTypeMapper
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ClickDestinationWhitelistSelectedEvent
import via.rider.statemachine.events.idle.ClickOriginWhitelistSelectedEvent
import via.rider.statemachine.events.idle.ClickSetDestinationEvent
import via.rider.statemachine.events.idle.ClickSetOriginEvent
import via.rider.statemachine.events.idle.DestinationIsReadyForProposalEvent
import via.rider.statemachine.events.idle.PoiSelectedEvent
import via.rider.statemachine.events.map.ClickMapMarkerEvent
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.map.SetDestinationMovingToOriginFavoriteMarkerState
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationSelectedState
import via.statemachine.Event
import via.statemachine.State

/**
 * Listens to TripStateMachine transitions for pickup and dropoff selections,
 * including map marker taps on favorites.
 *
 * Detects which address type (pickup vs dropoff) is active based on the
 * current state of the state machine and maps raw events to SearchResultItemUiModel.
 */
class LegacyMapMarkerSelectedUseCase(
    private val tripStateMachine: TripStateMachine,
    private val riderAnalyticsPuDoMetadataRepository: RiderAnalytics,
) {
    /**
     * Built for each forwarded transition. searchResultItemUiModel is null when
     * buildSearchResultItem yields no suggestion, and the payload is still emitted.
     * selectionOption is whatever RiderAnalytics reports at the moment of mapping.
     */
    data class LegacyMapMarkerSelectedPayload(
        val addressType: AddressType,
        val selectionOption: Int,
        val searchResultItemUiModel: SearchResultItemUiModel?,
    )

    /**
     * Pairs of event class and target state class that count as a pickup selection.
     * MarkerSelectionCollector compares both classes by exact equality, so subclasses of these
     * events or states do not match. PoiSelectedEvent appears in both tables and is told apart by
     * the state it lands in: landing in SetOriginState means pickup.
     */
    internal val pickupTransitions: HashSet<Pair<Class<out Event<*>>, Class<out IdleState<*>>>> = hashSetOf(
        // Address selection
        ClickSetOriginEvent::class.java to EditDestinationAddressState::class.java,
        ClickSetOriginEvent::class.java to SetOriginState::class.java,
        // POI
        PoiSelectedEvent::class.java to EditDestinationAddressState::class.java,
        PoiSelectedEvent::class.java to SetOriginState::class.java,
        // Whitelisted
        ClickOriginWhitelistSelectedEvent::class.java to EditDestinationAddressState::class.java,
        ClickOriginWhitelistSelectedEvent::class.java to SetOriginState::class.java,
    )

    /**
     * Dropoff counterpart of pickupTransitions, matched the same way. The collector checks it only
     * after the pickup set, but no target state appears in both sets, so that order does not
     * change the result for these entries.
     */
    internal val dropoffTransitions: HashSet<Pair<Class<out Event<*>>, Class<out IdleState<*>>>> = hashSetOf(
        // Address selection
        ClickSetDestinationEvent::class.java to EditOriginAddressState::class.java,
        ClickSetDestinationEvent::class.java to SetOnMapDestinationSelectedState::class.java,
        // POI
        PoiSelectedEvent::class.java to EditOriginAddressState::class.java,
        PoiSelectedEvent::class.java to SetDestinationState::class.java,
        // Whitelisted
        ClickDestinationWhitelistSelectedEvent::class.java to EditOriginAddressState::class.java,
        ClickDestinationWhitelistSelectedEvent::class.java to SetDestinationState::class.java,
    )

    /**
     * Read by MarkerSelectionCollector. This event, when its payload is non-null and the target
     * state is a PrescheduleState, is treated as a dropoff selection.
     */
    internal val readyForProposalEventClass = DestinationIsReadyForProposalEvent::class.java

    /**
     * Returns the same RiderAnalytics instance that the mapping step reads the selection option
     * from.
     */
    fun getAnalyticsRepository() = riderAnalyticsPuDoMetadataRepository

    fun observeSelectedMarkers(): Flow<LegacyMapMarkerSelectedPayload> {
        // Created once per call, so every collection of the returned flow shares this holder.
        // MarkerSelectionCollector writes it before forwarding a transition, and mapLatest below
        // reads it to choose the branch.
        val addressType = Ref.ObjectRef<AddressType?>()
        return tripStateMachine.transitionFlow
            .markerFilter(addressType, this)
            .mapLatest {
                val event: Event<*>? = it.first
                val state: State<Any> = it.second
                // Null when the state's payload does not carry a core payload. For non-marker
                // events, buildSearchResultItem then receives a null address and null coordinates.
                val payload = (state.payload as? IPayloadWithCore)?.corePayload
                // Set only when the state is an IdleState whose payload is an IdleStatePayload. It
                // supplies the stored origin or destination favorite type.
                val tripStatePayload = (state as? IdleState<*>)?.payload as? IdleStatePayload
                val poiCategorySelectorId =
                    riderAnalyticsPuDoMetadataRepository.getSelectionOption()
                // Resolve the suggestion type from the event and map it to its selection type code.
                val suggestionType = resolveSuggestionType(event)
                // Becomes the item's selectionType. suggestionType is null for events outside
                // resolveSuggestionType's list, for example DestinationIsReadyForProposalEvent,
                // which the collector accepts when it lands in PrescheduleState.
                val currentPoiCategory: Int = SuggestionTypeMapper.getTypeCode(suggestionType)
                // Branches on the type the collector stored for this transition. The else result
                // is null, which filterNotNull removes.
                when {
                    AddressTypeHelper.isPickup(addressType.element) -> LegacyMapMarkerSelectedPayload(
                        addressType = AddressType.PICKUP,
                        selectionOption = poiCategorySelectorId,
                        searchResultItemUiModel = buildSearchResultItem(
                            event,
                            payload,
                            tripStatePayload,
                            suggestionType,
                            currentPoiCategory,
                            isPickup = true
                        ),
                    )

                    AddressTypeHelper.isDropoff(addressType.element) -> LegacyMapMarkerSelectedPayload(
                        addressType = AddressType.DROPOFF,
                        selectionOption = poiCategorySelectorId,
                        searchResultItemUiModel = buildSearchResultItem(
                            event,
                            payload,
                            tripStatePayload,
                            suggestionType,
                            currentPoiCategory,
                            isPickup = false
                        )
                    )

                    else -> null
                }
            }
            .filterNotNull()
    }

    // Records the address type of each matching transition and passes only those transitions downstream.
    private fun Flow<Pair<Event<*>?, State<Any>>>.markerFilter(
        addressTypeHolder: Ref.ObjectRef<AddressType?>,
        useCase: LegacyMapMarkerSelectedUseCase,
    ): Flow<Pair<Event<*>?, State<Any>>> = flow {
        // Routes every upstream transition through MarkerSelectionCollector.emit, which updates
        // addressTypeHolder and emits matches into this flow's collector.
        this@markerFilter.collect(MarkerSelectionCollector(this, useCase = useCase, addressType = addressTypeHolder))
    }

    /**
     * Resolves the active [AddressType] from the current trip state:
     * - [SetDestinationMovingToOriginFavoriteMarkerState] and pickup selection states → pickup
     * - dropoff selection states → dropoff
     */
    internal fun resolveAddressType(state: State<Any>): AddressType? = when {
        // Used by MarkerSelectionCollector only for favorite marker taps. This state is tested
        // first, so it yields pickup before the other tests run. Any state matching none of the
        // tests gives null, and the collector then drops the tap.
        isMovingToOriginFavoriteState(state) -> AddressType.PICKUP
        isPickupState(state) -> AddressType.PICKUP
        isDropoffState(state) -> AddressType.DROPOFF
        else -> null
    }

    /**
     * Origin and destination variants of the same action share one suggestion type. Any other
     * event, including a null one, gives null.
     */
    private fun resolveSuggestionType(event: Event<*>?): SuggestionType? = when (event) {
        is ClickSetOriginEvent,
        is ClickSetDestinationEvent,
            -> SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT
        is PoiSelectedEvent -> SuggestionType.SUGGESTION_TYPE_POI_ELEMENT
        is ClickOriginWhitelistSelectedEvent,
        is ClickDestinationWhitelistSelectedEvent,
            -> SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT

        is ClickMapMarkerEvent -> SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT
        else -> null
    }

    /**
     * Returns true for states that represent dropoff selection:
     * - [EditOriginAddressState]
     * - [SetDestinationState] with [IdleStatePayload.isReadyForProposal] == true.
     */
    private fun isDropoffState(state: State<Any>): Boolean {
        // ready is false when the payload is not an IdleStatePayload or the flag is not true.
        // Class equality is exact, so subclasses of these states never count.
        val ready = (state.payload as? IdleStatePayload)?.isReadyForProposal == true
        return state::class.java == EditOriginAddressState::class.java ||
                (state::class.java == SetDestinationState::class.java && ready)
    }

    /**
     * Returns true for states that represent pickup selection:
     * - [EditDestinationAddressState]
     * - [SetOriginState] with [IdleStatePayload.isReadyForProposal] == true.
     */
    private fun isPickupState(state: State<Any>): Boolean {
        // Follows the same rule as isDropoffState: EditDestinationAddressState always counts,
        // while SetOriginState counts only when ready.
        val ready = (state.payload as? IdleStatePayload)?.isReadyForProposal == true
        return state::class.java == EditDestinationAddressState::class.java ||
                (state::class.java == SetOriginState::class.java && ready)
    }

    private fun isMovingToOriginFavoriteState(state: State<Any>): Boolean =
        state::class.java == SetDestinationMovingToOriginFavoriteMarkerState::class.java

    private fun buildSearchResultItem(
        event: Event<*>?,
        payload: CorePayload?,
        tripStatePayload: IdleStatePayload?,
        suggestionType: SuggestionType?,
        currentPoiCategory: Int,
        isPickup: Boolean,
    ): SearchResultItemUiModel? {
        // A marker tap, matched by exact class, builds the suggestion from the tapped favorite.
        // Every other event reads the origin fields when isPickup is true and the destination
        // fields otherwise.
        val serializableSuggestion =
            if (event?.javaClass == ClickMapMarkerEvent::class.java) {
                favoriteSuggestionFromMarker(event as ClickMapMarkerEvent)
            } else {
                val address = if (isPickup) payload?.originAddress else payload?.destinationAddress
                val coordinates = if (isPickup) payload?.originLatLng else payload?.destinationLatLng
                // When no favorite is stored for that side, -1 is passed to the mapper instead.
                val favoriteType = if (isPickup) tripStatePayload?.originFavorite?.type else tripStatePayload?.destinationFavorite?.type
                SuggestionMapper.toSerializableSuggestion(
                    address = address,
                    coordinates = coordinates,
                    suggestionType = suggestionType,
                    favoriteType =  favoriteType ?: -1,
                )
            }

        // No item is built when no suggestion was produced. observeSelectedMarkers still emits its
        // payload, with a null item.
        return serializableSuggestion?.let { suggestion ->
            SearchResultItemUiModel(
                suggestion = suggestion,
                selectionType = currentPoiCategory,
            )
        }
    }

    private fun favoriteSuggestionFromMarker(event: ClickMapMarkerEvent): SerializableSuggestion? {
        // Returns null when the marker payload or its favorite is missing. The collector forwards
        // marker taps only when a favorite is present.
        val favorite = event.payload?.favorite ?: return null
        return SerializableSuggestion(favorite)
    }
}
