/*
 * Drives the rider's sub-service picker. It joins the account's active sub-services with the
 * cached Flexity service config into SubServiceModel values, exposes the selected one, and splits
 * the eligible ones into in-zone and out-of-zone drawer groups using the user's location and the
 * service-area polygons. The selected id lives in SubServiceSelectorRepository. selectSubService
 * writes that id, sets subServiceVisibility to VISIBLE and calls synchronizeCity; when the
 * responses arrive, the callback hides the view, may post SubServicesChangedEvent, clears origin
 * and destination, tracks the switch and zooms. Analytics events are tracked on taps, drawer
 * impressions, bar expansion and switch results.
 */
package via.rider.features.subservices

import android.app.Application
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.RiderConsts.DefaultCityConsts
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.AnalyticsTracker
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.subservices.analytics.SubServiceListDrawerClose
import via.rider.features.subservices.analytics.SubServiceListImpression
import via.rider.features.subservices.analytics.SubServicePickerBarExpanded
import via.rider.features.subservices.analytics.SubServicePickerIconTap
import via.rider.features.subservices.analytics.SubServiceSelectedTap
import via.rider.features.subservices.analytics.SubServiceSwitchResult
import via.rider.features.subservices.events.SubServicesChangedEvent
import via.rider.features.subservices.mapper.SubServiceMapper
import via.rider.features.subservices.models.SubServiceModel
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.features.subservices.usecase.SubServiceZoomUseCase
import via.rider.features.subservices.usecase.findSubServicesForLocation
import via.rider.frontend.entity.location.toViaLatLng
import via.rider.frontend.entity.rider.services.FlexityServiceEntity
import via.rider.infra.frontend.response.BaseResponse
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint
import via.rider.statemachine.payload.InZone
import via.rider.statemachine.states.BaseRiderTripState
import via.rider.util.ViaLocationProvider
import via.rider.viewmodel.ViaRiderStateMachineViewModel

class SubServicesViewModel(
    application: Application,
    private val subServicesRepo: SubServiceSelectorRepository,
    private val subServiceModelMapper: SubServiceMapper,
) : ViaRiderStateMachineViewModel<BaseRiderTripState<*>>(application) {

    private val logger = ViaLogger.getLogger(SubServicesViewModel::class.java)
    private val accountDataManager = AccountManager.getInstance()
    private val credentialsRepository =
        CredentialsRepository(application)

    /**
     * Read from SubServicesConfigHolder once, when the ViewModel is constructed, as is
     * locationProvider below.
     */
    private val flexityReaderConfigRepository: FlexityReaderConfigRepository =
        SubServicesConfigHolder.config.flexityReaderConfigRepository()

    private val originDestinationRepository: OriginDestinationRepository =
        OriginDestinationRepository.getInstance()

    private val polygonsUpdateDelegate = PolygonsUpdateDelegateModule.getDelegate()

    private val previewLabelVisible = MutableStateFlow(false)

    /**
     * Recomputes whenever the stored id or the account data changes. It yields null when the id
     * matches none of the account's active sub-services. A missing Flexity entry still yields a
     * model, because the mapper then gets null. Eager sharing keeps .value current even with no
     * collector, which closeSubServiceListDrawer and selectSubService rely on.
     */
    val selectedSubServiceFlow: StateFlow<SubServiceModel?> =
        subServicesRepo.selectedIdFlow.combine(accountDataManager.data) { selectedServiceId, accountData ->
            val selectedAccountEntity = accountData?.activeSubServices?.firstOrNull { it.type == selectedServiceId }
            val flexityEntity = getFlexitySubServicesData()?.firstOrNull { it.id == selectedServiceId }
            selectedAccountEntity?.let { subServiceModelMapper.toSubServiceModel(it, flexityEntity) }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    // Outside the zone the button stays expanded; inside it follows the preview label state
    val isSubServiceButtonExpanded: StateFlow<Boolean> =
        polygonsUpdateDelegate.uiModelFlow.map { it?.inZoneStatus }.distinctUntilChanged().combine(
            selectedSubServiceFlow.filterNotNull()
        ) { status, selectedService -> status to selectedService }
            .flatMapLatest { (status, selectedService) ->
                (if (status == InZone) previewLabelVisible else flowOf(true))
                    .onEach { expanded ->
                        if (expanded)
                            // Tracking sits in onEach, so it fires only while the stateIn flow is
                            // collected, and only for true emissions. In zone, each preview cycle
                            // logs once on true and not on false. Outside the zone, flowOf(true)
                            // logs once per new status or selection.
                            SubServicePickerBarExpanded(
                                selectedSubService = selectedService,
                                inZoneStatus = status
                            ).track()
                    }
            }.stateIn(scope = viewModelScope, started = SharingStarted.WhileSubscribed(), initialValue = false)

    /** The map view's name for [isSubServiceButtonExpanded]. */
    val subServiceButtonExpanded: StateFlow<Boolean>
        get() = isSubServiceButtonExpanded

    private val drawerCollapsed = MutableStateFlow(true)

    /**
     * Holds a View visibility constant. It is VISIBLE only between a switch request and its
     * synchronizeCity callback.
     */
    private val _subServiceVisibility = MutableStateFlow(View.GONE)
    val subServiceVisibility: StateFlow<Int>
        get() = _subServiceVisibility

    private val locationProvider: ViaLocationProvider = SubServicesConfigHolder.config.locationProvider()

    /**
     * A cold flow, so each collector (the drawer state, multiSubServiceAvailable, the LiveData)
     * runs its own mapping and config lookup. The distinct check compares only activeSubServices,
     * so account updates that leave that list equal are not re-mapped. A null list maps to null.
     */
    private val eligibleSubServicesFlow: Flow<List<SubServiceModel>?> =
        accountDataManager.data
            .distinctUntilChanged { old, new ->
                old?.activeSubServices == new?.activeSubServices
            }
            .map { it?.activeSubServices }
            .map { subServiceAccountEntities ->
                logger.debug("eligibleSubServicesFlow: accountModels=$subServiceAccountEntities")

                val allSubServicesData = getFlexitySubServicesData()
                logger.debug("eligibleSubServicesFlow: allSubServicesData=$allSubServicesData")

                // Every account entity becomes a model even when no Flexity entity has the same
                // id. That case only logs a warning, so the list size always equals the account's
                // list size.
                subServiceAccountEntities?.map { subServiceAccountEntity ->
                    val flexityServiceEntity =
                        allSubServicesData?.firstOrNull { it.id == subServiceAccountEntity.type }
                    if (flexityServiceEntity == null) {
                        logger.warning("eligibleSubServicesFlow: could not find flexity entity for subServiceAccountEntity=${subServiceAccountEntity.type}")
                    }
                    subServiceModelMapper.toSubServiceModel(subServiceAccountEntity, flexityServiceEntity)
                }
            }

    /**
     * Read only for its latest value in trackSubServiceSwitch. activeServiceCount falls back to 0
     * while it holds no value.
     */
    private val eligibleSubServicesLiveData = eligibleSubServicesFlow.asLiveData()

    val subServicesDrawerStateFlow: StateFlow<SubServicesDrawerState?> =
        locationProvider.userLocationFlow
            .combine(eligibleSubServicesFlow) { userLocation, subServices ->
                logger.debug("subServicesDrawerStateFlow: userLocation=$userLocation, subServices=$subServices")

                // Takes the current polygons value instead of combining the flow. A polygon update
                // alone does not recompute the state; only a new location or a new eligible list
                // does.
                val serviceAreasModels = polygonsUpdateDelegate.serviceAreaModelFlow.value?.serviceAreas ?: emptyList()

                // A null location gives an empty id list, which puts every eligible sub-service in
                // the out-of-zone group.
                val locationSubServicesIds = userLocation
                    ?.let { it.toViaLatLng() }
                    ?.let { findSubServicesForLocation(serviceAreasModels, it) }
                    ?: emptyList()

                // Keyed by the model itself, so models that are equal collapse into one entry. A
                // null eligible list gives an empty map and two empty groups.
                val subServicesByLocation = subServices?.associateWith { subServiceModel ->
                    locationSubServicesIds.contains(subServiceModel.id)
                } ?: emptyMap()

                val inZoneSubServices = subServicesByLocation.filter { it.value }.keys.toList()
                val outOfZoneSubServices = subServicesByLocation.filter { !it.value }.keys.toList()

                logger.debug("subServicesDrawerStateFlow: inZoneSubServices=$inZoneSubServices, outOfZoneSubServices=$outOfZoneSubServices")

                // Headers appear only when both groups are non-empty. For example, 2 in-zone and 1
                // out-of-zone gives both titles, while 3 in-zone and 0 out-of-zone gives null for
                // both.
                val shouldShowSectionHeaders =
                    inZoneSubServices.isNotEmpty() && outOfZoneSubServices.isNotEmpty()

                SubServicesDrawerState(
                    inZoneTitleResId = if (shouldShowSectionHeaders) R.string.subserviceSelectorInZoneSectionTitle else null,
                    outOfZoneTitleResId = if (shouldShowSectionHeaders) R.string.subserviceSelectorOutOfZoneSectionTitle else null,
                    inZoneSubServices,
                    outOfZoneSubServices
                )
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(),
                initialValue = null
            )

    /**
     * True only with at least two eligible models and the config flag on. One active sub-service,
     * or a null list, gives false whatever the flag.
     */
    val multiSubServiceAvailable: Flow<Boolean> =
        eligibleSubServicesFlow.map { subServices ->
            (subServices != null
                    && subServices.size >= 2
                    && isSubServiceSelectorEnabled())
        }

    /**
     * The selector's sub-services come from the account; this refreshes it from the network when
     * the cached account is older than a day, and the flows above follow the saved result.
     */
    fun loadSubServices() {
        if (accountDataManager.isCacheValid()) return
        viewModelScope.launch {
            accountDataManager.getNetwork()
        }
    }

    fun setDrawerCollapsed(collapsed: Boolean) {
        drawerCollapsed.value = collapsed
    }

    fun closeSubServiceListDrawer(trigger: SubServiceListDrawerClose.Trigger) {
        // The current sub-service may be null when no selection has resolved to a model.
        SubServiceListDrawerClose(currentSubService = selectedSubServiceFlow.value, trigger = trigger).track()
    }

    fun selectSubService(
        selectedSubService: SubServiceModel,
        isSelectionInZone: Boolean
    ) {
        // The tap is tracked before the same-id check, so tapping the already selected sub-service
        // still logs SubServiceSelectedTap but changes nothing else.
        val currentSubService = selectedSubServiceFlow.value
        SubServiceSelectedTap(
            currentSubService = currentSubService,
            newSubService = selectedSubService,
            isNewSubServiceInZone = isSelectionInZone
        ).track()

        if (selectedSubService.id == currentSubService?.id) {
            logger.debug("setSelectedService: model with id ${selectedSubService.id} is already selected")
            return
        }

        // Only a real switch from an earlier selection counts as a change; the first selection
        // from null does not post SubServicesChangedEvent.
        val isChanged = currentSubService != null && selectedSubService != currentSubService

        // The id is stored before synchronizeCity runs, so selectedSubServiceFlow already shows
        // the new sub-service while the sync is pending.
        subServicesRepo.setSelectedSubServiceId(selectedSubService.id)

        _subServiceVisibility.value = View.VISIBLE
        // The first argument is the invalid-city constant; the current city id and location come
        // from the state-machine base. All follow-up work waits for onResponsesReady.
        synchronizeCity(DefaultCityConsts.INVALID_CITY_ID.toLong(), getCurrentCityId(), false, false,
            getCurrentLocation(),
            object : SubServicesSwitchResultListener() {
                override fun onResponsesReady(data: MutableMap<SubServicesSwitchResultListener.ApiCall, BaseResponse?>) {
                    _subServiceVisibility.value = View.GONE
                    if (isChanged) {
                        ViaRiderApplication.getInstance().eventBus.post(SubServicesChangedEvent())
                    }
                    // Origin and destination are cleared after every completed switch, including
                    // the first selection, where isChanged is false.
                    originDestinationRepository.clearLocations()
                    trackSubServiceSwitch(currentSubService, selectedSubService)
                    // The zoom runs only if a SubServiceZoomUseCase has been attached to
                    // zoomUseCase; with none set, nothing zooms.
                    zoomUseCase?.zoomToSubServicePolygons()
                }
            })
    }

    fun trackDrawerState(
        subServicesDrawerState: SubServicesDrawerState,
        isDrawerCancelable: Boolean
    ) {
        SubServiceListImpression(
            subServicesDrawerState = subServicesDrawerState,
            isDrawerCancelable = isDrawerCancelable
        ).track()
    }

    fun trackSubServicePickerBarExpanded(selectedSubService: SubServiceModel, isExpanded: Boolean) {
        SubServicePickerIconTap(selectedSubService = selectedSubService, isCurrentlyExpanded = isExpanded).track()
    }

    private suspend fun getFlexitySubServicesData(): List<FlexityServiceEntity>? {
        // Any exception from the cached config read becomes null. In that case models are built
        // without Flexity data, and the selected-model lookup finds no Flexity entity.
        return runCatching {
            flexityReaderConfigRepository.getCachedConfig().subServicesConfig?.subServices
        }.getOrNull()
    }

    private fun isSubServiceSelectorEnabled(): Boolean {
        // An unset flag counts as disabled.
        return LocalRiderConfigurationRepositoryEntrypoint.get().showSubServiceSelector ?: false
    }

    private fun trackSubServiceSwitch(currentSubService: SubServiceModel?, newSubService: SubServiceModel) {
        // currentSubService is the selection captured before the switch. Its title is null when
        // there was no earlier selection.
        AnalyticsTracker.fromContext(getApplication())
            .trackAnalyticsLog(SubServiceSwitchResult(
                riderId = credentialsRepository.getRiderId().toLong(),
                activeServiceCount = eligibleSubServicesLiveData.value?.size ?: 0,
                currentSubServiceName = currentSubService?.title,
                newSubServiceName = newSubService.title)
            )
    }

    /**
     * Each call starts its own coroutine, and these are not cancelled when a new one starts. With
     * calls at 0 s and 2 s, the first call's false at 3 s hides the label, so it does not stay up
     * until 5 s. While in zone, each true here also expands the button and is tracked.
     */
    fun previewSelectedSubServiceLabel() = viewModelScope.launch {
        previewLabelVisible.emit(true)
        delay(3000L)
        previewLabelVisible.emit(false)
    }

    /**
     * The map screen has handled the sub-service flow type it was opened with: the selected
     * sub-service's label is previewed.
     */
    fun onSubServiceFlowTypeHandled() {
        previewSelectedSubServiceLabel()
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * Assigned from outside; the switch callback reads it at the time the responses arrive, not
     * when selectSubService is called.
     */
    var zoomUseCase: SubServiceZoomUseCase? = null

    companion object
}
