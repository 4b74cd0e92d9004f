/*
 * Drives the home search screen's pickup and dropoff selection: it keeps the chosen suggestions in
 * the selected-suggestion data source, mirrors each choice into the legacy state-machine use cases
 * and records pickup and dropoff analytics. The init block starts collectors for reset, drawer,
 * selection, marker and ride-request events as soon as the view model is built, and public methods
 * cover clicks, clearing and swapping from the UI. Selection writes go through coroutines, so the
 * data source's state changes after the calling method returns. drawerSuggestionState is shared
 * between resetDrawer, which writes it, and the selection collector, which compares each incoming
 * suggestion with it.
 */
package via.rider.features.home_search_screen.viewmodel

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.ui.focus.FocusManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelvevan.design_system.atom.ExpandedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import via.rider.ViaRiderApplication
import via.rider.analytics.logs.trip.RequestRide
import via.rider.analytics.logs.trip.RequestedRideSetDropoff
import via.rider.analytics.logs.trip.RequestedRideSetPickup
import via.rider.analytics.logs.trip.SetOnMapClick
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.common.use_case.IsTalkBackEnabledUseCase
import via.rider.features.dialog.DialogManager
import via.rider.features.dialog.DialogManagerProvider
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.model.SearchSelectionState
import via.rider.features.home_search_screen.usecase.ResetDataSourcesUseCase
import via.rider.features.home_search_screen.usecase.data_sources.FocusedFieldFlowDataSource
import via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource
import via.rider.features.home_search_screen.usecase.state_machine.FavoriteSuggestionHandler
import via.rider.features.home_search_screen.usecase.state_machine.LegacyClearSelectedSuggestionUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacySetOnMapButtonClickedUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacySwapUseCase
import via.rider.features.home_search_screen.usecase.state_machine.SuggestionSelectionUseCase
import via.rider.features.subservices.models.SubServiceModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.location.toViaLatLng
import via.rider.interfaces.IPayloadWithCore
import via.rider.model.AddressEntity
import via.rider.model.AddressType
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.payload.IdleStatePayload
import via.smvvm.UiAction

/**
 * All listener collectors run in viewModelScope, so they stop when the view model is cleared.
 */
class InteractionsViewModel(
    application: ViaRiderApplication,
    private val selectedSuggestionFlowDataSource: SelectedSuggestionFlowDataSource,
    private val resetDataSourcesUseCase: ResetDataSourcesUseCase,
    private val legacyClearSelectedSuggestionUseCase: LegacyClearSelectedSuggestionUseCase,
    private val legacySetSelectedSuggestionUseCase: SuggestionSelectionUseCase,
    private val legacySetFavoriteUseCase: FavoriteSuggestionHandler,
    private val legacySetOnMapButtonClickedUseCase: LegacySetOnMapButtonClickedUseCase,
    private val legacySwapUseCase: LegacySwapUseCase,
    private val riderAnalyticsPuDoMetadataRepository: RiderAnalytics,
    focusedFieldFlowDataSource: FocusedFieldFlowDataSource,
    interactionsViewModelListenerContainer: InteractionsViewModelListenerContainer,
    isTalkBackEnabledUseCase: IsTalkBackEnabledUseCase,
) : AndroidViewModel(application) {

    /**
     * True while any field has the focus; debounce(10) drops values replaced within 10 ms, so a
     * null followed quickly by an address type emits only true.
     */
    private val hasFocusedFieldFlow = focusedFieldFlowDataSource.focusedField
        .debounce(10)
        .map { it != null }

    /**
     * Read once at construction, so a TalkBack change made later is not seen by
     * isTalkBackEnabled() or isSetOnMapEnabled.
     */
    private val isTalkBackEnabled = isTalkBackEnabledUseCase.isEnabled()

    /**
     * Starts false and then follows the drawer-state listener's observeIsOriginInZone values.
     */
    private val drawerOpenState = MutableStateFlow(false)
    /**
     * Read through .value by currentAddressType, shouldExpandDrawer and setOnMapClicked; null
     * while no field is focused.
     */
    private val focusedAddressType = focusedFieldFlowDataSource.focusedField
    /**
     * Written only by resetDrawer's onLocationRetrieved callback, and read as that call's fallback
     * and by the selection collector.
     */
    private val drawerSuggestionState = MutableStateFlow<SearchResultItemUiModel?>(null)

    /**
     * Besides holding the job, a non-null value makes observeSelectedSubService ignore every later
     * call.
     */
    private var subServiceJob: Job? = null
    private var selectionStateJob: Job? = null
    private var markerSelectionJob: Job? = null
    private var analyticsJob: Job? = null
    private var resetEventJob: Job? = null
    private var unitEventJob: Job? = null
    private var drawerStateJob: Job? = null
    private var resetDrawerEventJob: Job? = null
    private var resetAddressFieldJob: Job? = null

    init {
        resetAddressFieldJob = viewModelScope.launch {
            interactionsViewModelListenerContainer.listenResetAddressFieldUseCase
                .listen()
        }
        // The reset-drawer, reset-request and reset-event listeners all lead to resetDrawer with
        // its default animateToUserLocation = true.
        resetDrawerEventJob = viewModelScope.launch {
            interactionsViewModelListenerContainer.resetDrawerListener
                .events()
                .collect { resetDrawer() }
        }
        drawerStateJob = viewModelScope.launch {
            interactionsViewModelListenerContainer.drawerStateListener
                .observeIsOriginInZone()
                .collect { drawerOpenState.emit(it) }
        }
        unitEventJob = viewModelScope.launch {
            interactionsViewModelListenerContainer.resetRequestListener.events().collect { resetDrawer() }
        }
        resetEventJob = viewModelScope.launch {
            interactionsViewModelListenerContainer.resetEventListener.events().collect { resetDrawer() }
        }
        selectionStateJob = viewModelScope.launch {
            interactionsViewModelListenerContainer
                .suggestionSelectionListener
                .invoke()
                .collect { searchViewState ->
                    val currentState = drawerSuggestionState.value
                    // Keeps the current drawer suggestion only when both the subtitle and the
                    // coordinates match it; a change in either one of the two is taken as a new
                    // selection.
                    updateSelectionStateAsync(
                        searchViewState.addressType,
                        if (searchViewState.uiModel.subtitle != currentState?.subtitle ||
                            searchViewState.uiModel.latLng != currentState?.latLng
                        ) {
                            // Example: current subtitle "Main St" at point P, incoming "Main St"
                            // at P keeps currentState; incoming "Main St" at Q stores the incoming
                            // model. With no current state and an incoming model whose subtitle
                            // and latLng are both null, currentState (null) is passed and the
                            // field is cleared.
                            searchViewState.uiModel
                        } else {
                            currentState
                        },
                    )
                    // Analytics always get the incoming model, even when the stored one is the
                    // kept drawer suggestion.
                    logAddressAnalytics(
                        searchViewState.addressType,
                        searchViewState.uiModel,
                        searchViewState.selectionOption,
                    )
                }
        }
        // Marker picks skip the drawer comparison and are stored as they arrive.
        markerSelectionJob = viewModelScope.launch {
            interactionsViewModelListenerContainer
                .mapMarkerSelectedUseCase
                .observeSelectedMarkers()
                .collect { searchViewState ->
                    val addressType = searchViewState.addressType
                    val selectionOption = searchViewState.selectionOption
                    val uiModel = searchViewState.searchResultItemUiModel
                    updateSelectionStateAsync(addressType, uiModel)
                    logAddressAnalytics(addressType, uiModel, selectionOption)
                }
        }
        // Builds the RequestRide event from the selection state at the moment the destination
        // becomes ready; the selection options come from the metadata logAddressAnalytics stored,
        // pickup from getMetadata and dropoff from getPendingMetadata.
        analyticsJob = viewModelScope.launch {
            interactionsViewModelListenerContainer
                .requestRideListener
                .observeDestinationReadyEvents()
                .collect {
                    val oldPickup = selectedSuggestionFlowDataSource.selectionState.value.pickup
                    val oldDropoff = selectedSuggestionFlowDataSource.selectionState.value.dropoff
                    val analyticsData = riderAnalyticsPuDoMetadataRepository.getMetadata()
                    val analyticsDataPending = riderAnalyticsPuDoMetadataRepository.getPendingMetadata()
                    // An empty pickup or dropoff gives null coordinates and -1 for its selection
                    // and favorite types.
                    RequestRide(
                        false,
                        viaOriginLatLng = oldPickup?.latLng?.toViaLatLng(),
                        pickupSelectionOption = analyticsData.selectionOption,
                        pickupSelectionType = oldPickup?.selectionType ?: -1,
                        pickupFavoriteType = oldPickup?.favoriteType ?: -1,
                        viaDestinationLatLng = oldDropoff?.latLng?.toViaLatLng(),
                        dropOffSelectionOption = analyticsDataPending.selectionOption,
                        dropOffSelectionType = oldDropoff?.selectionType ?: -1,
                        dropOffFavoriteType = oldDropoff?.favoriteType ?: -1,
                    ).track()
                }
        }
    }

    /**
     * Example: a pickup with originTypeIn = true gives 1; a dropoff with originTypeIn = true but
     * destinationTypeIn = false gives 0; a type that is neither pickup nor dropoff always gives 0.
     */
    private fun selectionOptionFor(
        addressType: AddressType,
        originTypeIn: Boolean,
        destinationTypeIn: Boolean,
    ): Int {
        val isTypedIn = when {
            AddressTypeHelper.isPickup(addressType) -> originTypeIn
            AddressTypeHelper.isDropoff(addressType) -> destinationTypeIn
            else -> false
        }
        // 1 when the address of the focused field was typed in, 0 otherwise
        return if (isTypedIn) 1 else 0
    }

    /**
     * With no focused field, the dropoff is the target.
     */
    private fun currentAddressType(): AddressType =
        focusedAddressType.value ?: AddressType.DROPOFF

    /**
     * Stores the pickup's analytics metadata with setMetadata and the dropoff's with
     * setPendingMetadata, where the RequestRide event later reads them; an address type that is
     * neither stores and tracks nothing.
     */
    private fun logAddressAnalytics(
        addressType: AddressType,
        searchListItem: SearchResultItemUiModel?,
        selectionOption: Int,
    ) {
        // A null item or null coordinates still send the event, with ViaLatLng(0.0, 0.0) and -1
        // for the missing types.
        val safeLatLng = searchListItem?.latLng?.let { latLng ->
            ViaLatLng(latLng.latitude, latLng.longitude)
        } ?: ViaLatLng(0.0, 0.0)
        val selectionType = searchListItem?.selectionType ?: -1
        val favoriteType = searchListItem?.favoriteType ?: -1
        when {
            AddressTypeHelper.isPickup(addressType) -> {
                riderAnalyticsPuDoMetadataRepository.setMetadata(
                    RiderAnalytics.RiderMetadata(selectionOption, selectionType, favoriteType),
                )
                RequestedRideSetPickup(
                    safeLatLng,
                    selectionOption,
                    selectionType,
                    favoriteType,
                ).track()
            }
            AddressTypeHelper.isDropoff(addressType) -> {
                riderAnalyticsPuDoMetadataRepository.setPendingMetadata(
                    RiderAnalytics.RiderMetadata(selectionOption, selectionType, favoriteType),
                )
                RequestedRideSetDropoff(
                    safeLatLng,
                    selectionOption,
                    selectionType,
                    favoriteType,
                ).track()
            }
        }
    }

    /**
     * Updates only the legacy state machine: a null suggestion clears the field, honouring
     * isAutoClearing, and any other suggestion is selected with its list index.
     */
    private fun applySuggestionSelection(
        addressType: AddressType,
        suggestion: SearchResultItemUiModel?,
        isAutoClearing: Boolean,
    ) {
        if (suggestion == null) {
            legacyClearSelectedSuggestionUseCase.clear(
                addressType,
                isAutoClearing,
            )
        } else {
            legacySetSelectedSuggestionUseCase.selectSuggestion(
                suggestion.suggestion,
                addressType,
                suggestion.listIndex,
            )
        }
    }

    /**
     * Returns before the data source is updated, so a read of getSelectionState() right after the
     * call may still show the old value.
     */
    private fun updateSelectionStateAsync(
        addressType: AddressType,
        suggestion: SearchResultItemUiModel?,
    ) {
        viewModelScope.launch {
            selectedSuggestionFlowDataSource.update(suggestion, addressType)
        }
    }

    /**
     * Clears only the data source; the legacy use case is left as it is, unlike in
     * clearAddressIfEligible.
     */
    fun clearPickupSuggestion() {
        updateSelectionStateAsync(AddressType.PICKUP, null)
    }

    /**
     * The map has no distinctUntilChanged, so it emits on every selection change, including
     * pickup-only changes that repeat the same dropoff.
     */
    fun getDropoffSuggestionFlow(): Flow<SearchResultItemUiModel?> =
        selectedSuggestionFlowDataSource.selectionState.map { it.dropoff }

    fun getHasFocusedFieldFlow(): Flow<Boolean> = hasFocusedFieldFlow

    fun getPickupSuggestionFlow(): Flow<SearchResultItemUiModel?> =
        selectedSuggestionFlowDataSource.selectionState.map { it.pickup }

    fun getSelectionState(): StateFlow<SearchSelectionState> =
        selectedSuggestionFlowDataSource.selectionState

    fun getDrawerOpenStateFlow(): StateFlow<Boolean> = drawerOpenState

    fun isTalkBackEnabled(): Boolean = isTalkBackEnabled

    /**
     * Only the first flow passed in is collected. Its first value always resets the drawer without
     * animation, and repeats of an equal sub-service are dropped by distinctUntilChanged.
     */
    fun observeSelectedSubService(
        selectedSubServiceFlow: Flow<SubServiceModel>,
    ) {
        if (subServiceJob != null) return
        subServiceJob = viewModelScope.launch {
            selectedSubServiceFlow
                .distinctUntilChanged()
                .collect {
                    resetDrawer(animateToUserLocation = false)
                }
        }
    }

    /**
     * Adds the suggestion to favourites as a pickup only when the focused field is the pickup; the
     * selection state is not changed here.
     */
    fun onSuggestionSelected(
        suggestion: SearchResultItemUiModel,
        viewActionHandler: (UiAction<Any>) -> Unit,
    ) {
        legacySetFavoriteUseCase.fetchAddressDetailsAndAddToFavorites(
            suggestion.suggestion,
            AddressTypeHelper.isPickup(currentAddressType()),
            viewActionHandler,
        )
    }

    fun resetDrawerWithoutAnimation() {
        resetDrawer()
    }

    /**
     * Hands the screen to the legacy set-on-map flow and sets the analytics selection option to 3.
     */
    fun dismissSearch() {
        legacySetOnMapButtonClickedUseCase.execute()
        riderAnalyticsPuDoMetadataRepository.setSelectionOption(3)
    }

    /**
     * Does nothing when the field has no suggestion; otherwise the legacy state is cleared first
     * and the data source after it.
     */
    fun clearAddressIfEligible(
        addressType: AddressType,
        isAutoClearing: Boolean,
    ) {
        val selectionState = getSelectionState().value
        if (selectionState.hasSuggestion(addressType)) {
            applySuggestionSelection(
                addressType,
                null,
                isAutoClearing,
            )
            // The local state is cleared for the same addressType cleared just above.
            updateSelectionStateAsync(addressType, null)
        }
    }

    /**
     * The target field is the override if given, else the focused field, else the dropoff.
     * Example: no override, pickup focused, originTypeIn = true logs selection option 1. A null
     * suggestion clears the field in both stores and is logged with zero coordinates.
     */
    fun selectSuggestionForAddress(
        suggestion: SearchResultItemUiModel?,
        addressTypeOverride: AddressType? = null,
        originTypeIn: Boolean = false,
        destinationTypeIn: Boolean = false,
    ) {
        val addressType = addressTypeOverride ?: currentAddressType()
        applySuggestionSelection(
            addressType,
            suggestion,
            false,
        )
        updateSelectionStateAsync(addressType, suggestion)
        logAddressAnalytics(
            addressType,
            suggestion,
            selectionOptionFor(
                addressType = addressType,
                originTypeIn = originTypeIn,
                destinationTypeIn = destinationTypeIn,
            ),
        )
    }

    /**
     * Both values are read before either update is launched, so pickup A and dropoff B become
     * pickup B and dropoff A; the legacy state is swapped after them.
     */
    fun swapPickupAndDropoff() {
        val pickupSuggestion = getSelectionState().value.pickup
        val dropoffSuggestion = getSelectionState().value.dropoff
        updateSelectionStateAsync(
            AddressType.PICKUP,
            dropoffSuggestion,
        )
        updateSelectionStateAsync(
            AddressType.DROPOFF,
            pickupSuggestion,
        )
        legacySwapUseCase.swap()
    }

    /**
     * The use case gets the stored drawer suggestion as its fallback and saves the location it
     * reports into drawerSuggestionState, which the selection collector then compares against.
     */
    fun resetDrawer(animateToUserLocation: Boolean = true) {
        viewModelScope.launch {
            resetDataSourcesUseCase(
                fallbackLocationProvider = { drawerSuggestionState.value },
                onLocationRetrieved = { drawerSuggestionState.value = it },
                shouldAnimateToUserLocation = animateToUserLocation,
            )
        }
    }

    /**
     * The app's dialog queue, for the dialogs the search screen shows.
     */
    val dialogManager: DialogManager
        get() = DialogManagerProvider.from(getApplication<ViaRiderApplication>())

    /**
     * Setting an address on the map means dragging the map, which a TalkBack user cannot do, so
     * the button is offered only without TalkBack.
     */
    val isSetOnMapEnabled: Boolean
        get() = !isTalkBackEnabled

    /**
     * True while a search field has the focus, so the drawer opens full screen for the search.
     */
    val shouldExpandDrawer: Boolean
        get() = focusedAddressType.value != null

    /**
     * Fills the fields that have no chosen address with the origin and destination the trip state
     * already holds, e.g. when the search comes back after a proposal was left.
     */
    fun triggerSavedAddressesFetch() {
        // Without a trip state whose payload carries a core payload, nothing is filled.
        val state = TripStateMachine.getInstance().state
        val corePayload = (state?.payload as? IPayloadWithCore)?.corePayload ?: return
        // Only an idle payload supplies favourite types; in other states they fall back to -1.
        val idlePayload = state.payload as? IdleStatePayload
        // The snapshot is taken before the launch, so only the fields empty at call time are
        // filled.
        val selection = getSelectionState().value
        viewModelScope.launch {
            if (selection.pickup == null) {
                savedAddressItem(
                    corePayload.originAddress,
                    corePayload.originLatLng,
                    idlePayload?.originFavorite?.type,
                )?.let { selectedSuggestionFlowDataSource.update(it, AddressType.PICKUP) }
            }
            if (selection.dropoff == null) {
                savedAddressItem(
                    corePayload.destinationAddress,
                    corePayload.destinationLatLng,
                    idlePayload?.destinationFavorite?.type,
                )?.let { selectedSuggestionFlowDataSource.update(it, AddressType.DROPOFF) }
            }
        }
    }

    /**
     * Returns null when the mapper gives no suggestion, which leaves that field untouched.
     */
    private fun savedAddressItem(
        address: AddressEntity?,
        coordinates: ViaLatLng?,
        favoriteType: Int?,
    ): SearchResultItemUiModel? =
        SuggestionMapper.toSerializableSuggestion(
            address = address,
            coordinates = coordinates,
            suggestionType = null,
            favoriteType = favoriteType ?: -1,
        )?.let { SearchResultItemUiModel(it) }

    /**
     * The set-on-map button: the search gives way to the map pin, and the click is reported for
     * the focused field from the search screen.
     */
    fun setOnMapClicked() {
        // The analytics event is sent after dismissSearch, with the focused type, which may be
        // null.
        dismissSearch()
        SetOnMapClick(
            addressType = focusedAddressType.value,
            source = SEARCH_SCREEN_SOURCE,
        ).track()
    }

    /**
     * A drag that ends while the drawer is still full screen is the rider pulling the search
     * away, which starts the search over as leaving it with back does; a drag of the collapsed
     * drawer changes nothing here.
     */
    fun onDrawerDragStopped(expandedType: ExpandedType?) {
        // Expanded types other than FullScreen, and null, are ignored.
        if (expandedType == ExpandedType.FullScreen) {
            resetDrawer(animateToUserLocation = false)
        }
    }

    /**
     * The back icon of the full-screen search: the field loses the focus, the search starts over
     * and the drawer collapses at once.
     */
    @OptIn(ExperimentalMaterialApi::class)
    fun onBackIconButtonClicked(
        @Suppress("UNUSED_PARAMETER") focusState: AddressType,
        scope: CoroutineScope,
        focusManager: FocusManager,
        swipeableState: SwipeableState<ExpandedType>?,
    ) {
        // Focus is cleared before the reset so no field stays focused while the data sources start
        // over.
        focusManager.clearFocus()
        resetDrawerWithoutAnimation()
        // snapTo suspends, so it runs in the caller's scope; with no swipeable state the drawer is
        // not snapped.
        scope.launch {
            swipeableState?.snapTo(ExpandedType.Collapsed)
        }
    }

    companion object {
        /** The search screen, as the analytics name the screen a click came from. */
        private const val SEARCH_SCREEN_SOURCE = 1
    }
}
