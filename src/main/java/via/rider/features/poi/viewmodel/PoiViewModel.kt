/*
 * Manages the map's POI markers and zoom state. It merges markers from the shared marker use case
 * with markers this class sets locally, and locally set entries win on matching id. Calling
 * getPoiDetails fetches one POI: it puts that POI and its related objects into the local marker
 * flow, may emit a circle zoom, then reports the first mapped entity to the caller's observer.
 * Selection states from the trip state machine are turned into a route-permission flag.
 */
package via.rider.features.poi.viewmodel

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import via.rider.ViaRiderApplication
import via.rider.features.map.MapElement
import via.rider.features.map.MapElements
import via.rider.features.map.models.MapPoiModel
import via.rider.features.map.models.PoiTargetType
import via.rider.features.poi.di.PoiDiModule
import via.rider.features.poi.mapper.PoiEntityMapper
import via.rider.features.poi.mapper.PoiMapper
import via.rider.features.poi.repository.GetPoiMarkerModelsUseCase
import via.rider.features.poi.repository.PoiRemoteDataSource
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.features.zoom_button.model.ZoomButtonConfig
import via.rider.features.zoom_button.model.ZoomButtonEvent
import via.rider.features.zoom_button.model.ZoomState
import via.rider.frontend.entity.location.LocationConversions
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.pois.PoiObject
import via.rider.frontend.response.poi.GetPoiResponse
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.LocaleUtils
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.entities.PoiEntity
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.viewmodel.MapViewModelContract
import via.statemachine.Event
import via.statemachine.State

/**
 * Implements the map contract, so the map reads mapEvents and zoomState from here. It also offers
 * POI detail loading and dismissal to the UI.
 */
class PoiViewModel(
    private val poiRepository: PoiRemoteDataSource,
    private val stateMachine: TripStateMachine,
    private val isRoutePermittedUseCase: IsRoutePermittedUseCase,
) : ViewModel(), MapViewModelContract {

    companion object {

        private val logger = ViaLogger.getLogger(PoiViewModel::class.java)

    }

    private val featureToggleRepository: LocalFeatureToggleRepository =
        RepositoriesContainer.getInstance().featureToggleRepository

    private val getPoiMarkerModelsUseCase: GetPoiMarkerModelsUseCase =
        GetPoiMarkerModelsUseCase.getInstance()

    /**
     * Holds the markers set by this class; null means none are set, and mapElements then shows
     * only the use case's markers.
     */
    private val allPoisModels = MutableStateFlow<MapElements?>(null)

    private val poiDetailsModels: Flow<MapElements?> = getPoiMarkerModelsUseCase.mapElements

    /**
     * Ignores every state except the two POI-selected states. Each one that passes becomes a
     * permission check, so the flow emits only while a POI is selected.
     */
    private val poiSelectedFlow: Flow<Boolean> = stateMachine
        .currentStateFlow
        .filter { it is OriginPoiMarkerSelectedState || it is DestinationPoiMarkerSelectedState }
        .map { isRoutePermitted(it) }

    /**
     * The first lambda argument gets the use case's elements and the second gets this class's
     * allPoisModels, whatever the parameter names say. Because allPoisModels starts at null,
     * combine emits once the use case's flow has also emitted.
     */
    private val mapElements: Flow<MapElements?> =
        combine(poiDetailsModels, allPoisModels) { allPoisModelsContainer, poiDetailsModelsContainer ->
            logger.debug(
                "combine: allPoisModels: ${allPoisModelsContainer?.elements?.size}, " +
                        "poiDetailsModels: ${poiDetailsModelsContainer?.elements?.size}"
            )
            // When the local container is null, the use case's container passes through unchanged,
            // even if it is null too.
            var result = allPoisModelsContainer
            if (poiDetailsModelsContainer != null && allPoisModelsContainer != null) {
                // Both present: for example, use case ids A, B, C and local ids B, D give A, C, B,
                // D.
                result = mergePoiModelContainers(
                    allPoisModelsContainer,
                    poiDetailsModelsContainer
                )
            } else if (poiDetailsModelsContainer != null) {
                result = poiDetailsModelsContainer
            }
            result
        }

    private val zoomStateFlow = MutableStateFlow<ZoomState>(ZoomState.NoOverlay)

    private val poiMapperProvider =
        PoiDiModule.getKoinInstance().getPoiMapperProvider()
    private val selectedMarkerFlow = MutableStateFlow<MapPoiModel?>(null)

    private var zoomButtonState: Flow<ZoomButtonEvent>? = null

    private var mapVisible: Boolean = false

    /**
     * Sets the camera callback on the use case singleton, so it applies to every holder of that
     * instance.
     */
    fun registerMapCallback(
        mapCallback: MapViewModelContract.MapCamera,

        ) {
        getPoiMarkerModelsUseCase.mapCallback = mapCallback
    }

    /**
     * Replaces all local markers with a single element. That element pairs a fresh model, built
     * only from the id and position, with the original model.
     */
    fun addSelectedMarker(model: MapPoiModel) {
        viewModelScope.launch {
            logger.debug("addSelectedMarker: ${model.name}")
            val newModel = MapPoiModel.create(model.id, model.position)
            allPoisModels.emit(
                MapElements(
                    listOf(
                        MapElement(newModel, model)
                    )
                )
            )
        }
    }

    /**
     * Emitting null makes mapElements fall back to the use case's markers, and NoOverlay removes
     * any circle zoom.
     */
    fun cleanSelectedPoiMarker() {
        viewModelScope.launch {
            allPoisModels.emit(null)
            zoomStateFlow.emit(ZoomState.NoOverlay)
        }
    }

    /**
     * Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. Any failure,
     * including the empty-response case below, goes to errorObserver and not to observer.
     */
    fun getPoiDetails(
        uuid: String,
        observer: Observer<PoiEntity?>,
        errorObserver: Observer<Exception>
    ) {
        viewModelScope.launch {
            try {
                val locale: String = LocaleUtils.getLocale(ViaRiderApplication.getInstance())
                val response = poiRepository.fetchPoiDetails(uuid, locale)
                // This guard means the later !! and firstOrNull calls on poiObjects always see a
                // non-empty list.
                if (response.poiObjects.isNullOrEmpty()) {
                    throw IllegalStateException("Missing data for the POI details")
                }
                logger.debug("getPoiDetails: ${response.poiObjects?.firstOrNull()?.objectData?.objectName}")

                // Objects without a geoPosition are dropped. If every object lacks one, the
                // observer receives null even though markers were emitted.
                val poiDetails = response.poiObjects!!
                    .filter { it.objectData?.geoPosition != null }
                    .map {
                        PoiEntityMapper.map(it, PoiDiModule.getKoinInstance().getPoiMapperProvider().getMapper())
                    }

                //emit marker
                emitPoiMarkersFor(response)

                //show zoom geoCircle
                emitZoomFromGeoCircle(response)

                // Runs only after the marker and zoom emissions, so the map state is updated
                // before the caller reacts.
                observer.onChanged(poiDetails.firstOrNull())
            } catch (e: Exception) {
                errorObserver.onChanged(e)
            }
        }
    }

    fun getSelectedMarkerFlow(): MutableStateFlow<MapPoiModel?> {
        return selectedMarkerFlow
    }

    fun getPoiSelectedFlow(): Flow<Boolean> {
        return poiSelectedFlow
    }

    /**
     * The first POI is mapped as selected, so it carries a target type. Its related not-snapped
     * objects follow it unselected. The emission replaces any earlier local markers.
     */
    private suspend fun emitPoiMarkersFor(poiResponse: GetPoiResponse) {
        val models = mutableListOf<MapElement<MapPoiModel>>()
        poiResponse.poiObjects?.firstOrNull()?.let { selectedPoi ->
            models.add(mapPoiObject(selectedPoi, true))
            selectedPoi.objectData?.let { objectData ->
                val relatedPois =
                    objectData.poiRelatedNotSnappedGeoObjects

                models.addAll(mapPoiObjects(relatedPois))
            }

        }

        allPoisModels.emit(
            MapElements(models)
        )
    }

    private suspend fun emitZoomFromGeoCircle(poiResponse: GetPoiResponse) {
        poiResponse.poiObjects?.firstOrNull()?.let { selectedPoi ->
            selectedPoi.objectData?.let { objectData ->
                val geoCircle =
                    objectData.poiRelatedObjectGeoCircle
                // A zoom is emitted only when the center's lat and lng and the radius are all
                // present. Otherwise zoomState keeps its previous value.
                if (geoCircle != null && geoCircle.center?.lat != null && geoCircle.center.lng != null && geoCircle.radius != null) {
                    val latLng = ViaLatLng(
                        geoCircle.center.lat.toDouble(),
                        geoCircle.center.lng.toDouble()
                    )
                    val radius = geoCircle.radius.toInt()
                    zoomStateFlow.emit(
                        ZoomState.Circle(latLng, radius)
                    )
                }
            }
        }
    }

    /**
     * Reads the state machine singleton rather than the injected stateMachine. Any state other
     * than the two set states gives null, and the marker then has no target type.
     */
    private fun getPoiTargetType(): PoiTargetType? {
        val state = TripStateMachine.getInstance().state
        if (state is SetDestinationState) {
            return PoiTargetType.DESTINATION
        }
        if (state is SetOriginState) {
            return PoiTargetType.ORIGIN
        }
        return null
    }

    /**
     * The payload cast throws if a state's payload is not an IdleStatePayload.
     */
    private suspend fun isRoutePermitted(state: State<*>): Boolean {
        val payload = state.payload as IdleStatePayload
        // Origin selected with no destination yet: only the origin's zone is checked. Once a
        // destination exists, the route counts as permitted without a check.
        if (state is OriginPoiMarkerSelectedState) {
            return if (payload.destinationLatLng == null) {
                isRoutePermittedUseCase.isOriginInZone(
                    LocationConversions.toViaLatLng(
                        payload.originPoiEntity.latLng
                    )
                )
            } else {
                true
            }
        } else {
            val originLatLng = payload.originLatLng
            // Destination selected with no origin: the destination's position goes through the
            // origin-zone check. With an origin, the full route between the two is checked.
            return if (originLatLng == null) {
                isRoutePermittedUseCase.isOriginInZone(
                    LocationConversions.toViaLatLng(
                        payload.destinationPoiEntity.latLng
                    )
                )
            } else {
                isRoutePermittedUseCase.isRoutePermitted(
                    originLatLng,
                    LocationConversions.toViaLatLng(payload.destinationPoiEntity.latLng)
                )
            }
        }
    }

    private fun mapPoiObject(
        poiObject: PoiObject,
        isSelected: Boolean = false
    ): MapElement<MapPoiModel> {

        return PoiMapper.map(
            poiObject,
            if (isSelected) getPoiTargetType() else null,
            poiMapperProvider.getMapper()
        )
    }

    /**
     * A null list gives no elements instead of failing.
     */
    private fun mapPoiObjects(poiList: List<PoiObject>?): List<MapElement<MapPoiModel>> {
        return poiList?.map { mapPoiObject(it) } ?: emptyList()
    }

    /**
     * Keeps elements of the first container whose MapPoiModel id is absent from the second, then
     * appends all of the second's elements. Elements of the first whose model is not a MapPoiModel
     * are dropped. Elements of the second are kept whatever their model type.
     */
    private fun mergePoiModelContainers(
        allPoisModelsContainer: MapElements,
        poiDetailsModelsContainer: MapElements
    ): MapElements {
        val models = allPoisModelsContainer.elements
        val detailsModels = poiDetailsModelsContainer.elements

        val resultPoiEntity = models
            .filter { it.model is MapPoiModel }
            .filterNot { resultItem ->
                val resultModel = resultItem.model as MapPoiModel
                // An empty second container keeps all of the first's MapPoiModel elements.
                if (detailsModels.isNotEmpty()) {
                    detailsModels.any { detailsItem ->
                        val detailsModel = detailsItem.model
                        if (detailsModel !is MapPoiModel)
                            return@any false

                        if (detailsModel.id == resultModel.id) {
                            logger.verbose("Skipping POI model with same id, named: ${resultModel.name}")
                            return@any true
                        }

                        return@any false
                    }
                } else {
                    return@filterNot false
                }
            }

        // The kept elements come first, and the second container's elements follow in their own
        // order.
        val mergedList = resultPoiEntity.toMutableList().apply { addAll(detailsModels) }

        return MapElements(
            mergedList
        )
    }

    override fun bindZoomButtons(activity: Activity, model: ZoomButtonConfig<*>) {
        //nothing
    }

    override val zoomState: Flow<ZoomState> get() {
        return zoomStateFlow
    }

    override val mapEvents: Flow<MapElements?> get() {
        return mapElements
    }

    override fun setMapInteractionEnabled(enabled: Boolean) {
        mapVisible = enabled
    }

    override val zoomEvents: Flow<ZoomButtonEvent>? get() {
        return zoomButtonState
    }

    /**
     * A null view is only logged; the dismissal still goes ahead. The dismiss event is dispatched
     * before the local markers and zoom are cleared.
     */
    fun onDismissPoiButtonClick(view: View?) {
        if (view == null) {
            logger.debug("onDismissPoiButtonClick: view is null")
        }
        TripStateMachine.getInstance()
            .dispatch(Event.Builder(ClickDismissPoiSelectionAnimationFinishedEvent::class.java))
        cleanSelectedPoiMarker()
    }


}
