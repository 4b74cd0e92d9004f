/*
 * Turns trip state machine events into a shared stream of POI map markers. Each dispatched event
 * is written into a state flow. Only map-settle events (while mapMoving is true) and two reset
 * events pass the filter. Each trigger that passes is debounced, paired with the current camera
 * bounds and zoom, and handed to a suspend fetch that sends zoom-dependent page size, clustering
 * and hub filters to the POI data source. The result is shared with a replay of one, and
 * mapCallback must be assigned before the first trigger reaches the camera read.
 */
package via.rider.features.poi.repository

import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import via.rider.ViaRiderApplication
import via.rider.common.successfulValues
import via.rider.common.toMapElementList
import via.rider.features.map.MapElements
import via.rider.features.poi.di.PoiDiModule
import via.rider.features.poi.mapper.PoiMapper
import via.rider.features.poi.mapper.PoiMarkerMapper
import via.rider.features.poi.model.PoiArea
import via.rider.frontend.entity.pois.enums.DisplayOnMapType
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.LocaleUtils
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent
import via.rider.statemachine.events.map.ClickDismissPoiSelectionAnimationFinishedEvent
import via.rider.statemachine.events.map.MapMoveCanceledEvent
import via.rider.statemachine.events.map.MapMoveFinishedEvent
import via.rider.viewmodel.MapViewModelContract
import via.statemachine.Event
import via.statemachine.interfaces.Cancelable

/**
 * The constructor is private, so the lazy value in the companion is the instance created here.
 */
class GetPoiMarkerModelsUseCase private constructor(
    private val featureToggleRepository: LocalFeatureToggleRepository,
) {
    private val poiTypeProvider = PoiDiModule.component().poiMapperProvider
    private val poiApi = PoiDiModule.component().poiRemoteDataSource
    private val tripStateMachine = TripStateMachine.instance
    /**
     * This subscription is made during construction, so every event the state machine dispatches
     * from then on reaches publishEvent.
     */
    private var dispatchSubscription: Cancelable? =
        tripStateMachine.subscribeToEventDispatched { event ->
            LOGGER.debug("Received Event " + event.javaClass)
            publishEvent(event)
        }

    /**
     * This holds only the latest event. Setting a value equal to the current one emits nothing,
     * and rapid events can overwrite each other before the filter runs.
     */
    private val eventState = MutableStateFlow<Event<*>?>(null)

    /**
     * The upstream starts with the first collector and then keeps running in GlobalScope. New
     * collectors get the last MapElements, which is the empty one from onStart until a fetch
     * finishes.
     */
    val mapElements: Flow<MapElements>

    /**
     * This class only reads this flag. While it is false, MapMoveFinishedEvent and
     * MapMoveCanceledEvent do not trigger a refresh.
     */
    var mapMoving: Boolean = false

    /**
     * This is read on every debounced trigger. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapCallback: MapViewModelContract.MapCamera

    init {
        val triggerFlow =
            eventState
                // refresh only once the map has settled or the bottom state was reset
                .filter { event ->
                    (event is MapMoveFinishedEvent || event is MapMoveCanceledEvent) && mapMoving ||
                        event is PickupDropoffBottomStateInitEvent ||
                        event is ClickDismissPoiSelectionAnimationFinishedEvent
                }
                .catch { e ->
                    LOGGER.warning(
                        "Error fetching POIs 1",
                        e
                    )
                }
                .onEach { event ->
                    LOGGER.verbose("POI refresh requested by " + event?.javaClass)
                }

        mapElements =
            triggerFlow.debounce(150L)
                .map { Pair(mapCallback.bounds, mapCallback.zoom) }
                .flowOn(Dispatchers.IO)
                .mapLatest { pair -> getPoisByBounds(pair.first, pair.second) }
                .flowOn(GlobalScope.coroutineContext)
                .onStart { emit(MapElements()) }
                .catch { e ->
                    LOGGER.warning(
                        "robinnn Error fetching POIs",
                        e
                    )
                }
                .shareIn(GlobalScope, SharingStarted.Lazily, replay = 1)
    }

    fun publishEvent(event: Event<*>) {
        eventState.value = event
    }

    /**
     * At zoom 12 and above no hub filter is sent. Below zoom 12 only NON_HUB objects are
     * requested.
     */
    private fun getHubTypeFilter(zoomLevel: Float): String? =
        if (zoomLevel >= 12f) {
            null
        } else {
            HubType.NON_HUB.serverName
        }

    /**
     * Zoom 13 gives 50, 14.5 gives 50 and 16 gives 20. Both zoom 11 and zoom 17 fall to the else
     * branch and give 100.
     */
    private fun getPoiLimitForZoom(zoomLevel: Float): Int =
        when {
            zoomLevel >= 12f && zoomLevel < 14f -> 50
            zoomLevel >= 14f && zoomLevel < 15f -> 50
            zoomLevel >= 15f && zoomLevel < 17f -> 20
            else -> 100
        }

    /**
     * A value is sent only for zoom in the range [12, 15). For example, zoom 15 sends null.
     */
    private fun getClusterTypeForZoom(zoomLevel: Float): Int? =
        if (zoomLevel >= 12f && zoomLevel < 15f) {
            2
        } else {
            null
        }

    private suspend fun getPoisByBounds(
        latLngBounds: LatLngBounds,
        zoomLevel: Float,
    ): MapElements {
        LOGGER.verbose("POIViewModel - getPoisByBounds")
        // With the toggle off, this returns an empty MapElements without a network call, so shown
        // markers are cleared.
        if (!featureToggleRepository.isShowPoiOverlay()) {
            LOGGER.verbose("Fetching POIs is Disabled")
            return MapElements()
        }
        val area = PoiArea.from(latLngBounds).toApiString()
        LOGGER.debug("Trying to fetch POIs by map bounds {$area}")
        val poiTypesEnabledForZoomLevel = poiTypeProvider.getTypesForZoom(zoomLevel)
        val poiTypesById = poiTypeProvider.getTypesById()
        val poiLimit = getPoiLimitForZoom(zoomLevel)

        // Both empty checks return an empty MapElements, so a missing type map or no types for
        // this zoom clears the markers instead of keeping the old ones.
        if (
            poiTypesById.isEmpty()
        ) {
            LOGGER.verbose("No POI Types Received, so skipping POI Request")

            return MapElements()
        }
        if (
            poiTypesEnabledForZoomLevel.isEmpty()
        ) {
            LOGGER.verbose("No POI Types found for zoomLevel $zoomLevel, so skipping POI Request")
            return MapElements()
        }
        LOGGER.debug("Fetching POIs for types: ${poiTypesEnabledForZoomLevel.joinToString { it.typeId }}")
        val newMapElements =
            try {
                val languageCode =
                    LocaleUtils.getLocale(ViaRiderApplication.getInstance())
                val response =
                    poiApi.fetchMapPois(
                        locale = languageCode,
                        minItemsForGeoClustering = getClusterTypeForZoom(zoomLevel),
                        boundingBox = area,
                        pageSize = poiLimit,
                        objectTypeNames = poiTypesEnabledForZoomLevel.map { it.typeId },
                        hubType = getHubTypeFilter(zoomLevel),
                    )
                // Each object is mapped inside runCatching, so a mapper that throws does not abort
                // the whole list. Objects marked DISPLAY_ICON_ONLY use PoiMapper with the type
                // lookup, and all others use PoiMarkerMapper. A null poiObjects gives an empty
                // list.
                response.poiObjects
                    ?.map { poiObj ->
                        runCatching {
                            when {
                                poiObj.objectData?.displayOnMap ==
                                    DisplayOnMapType.DISPLAY_ICON_ONLY.toString() ->
                                    PoiMapper.map(poiObj, null, poiTypesById)
                                else -> PoiMarkerMapper.map(poiObj)
                            }
                        }
                    }?.successfulValues()
                    ?.let { toMapElementList(it) } ?: emptyList()
            } catch (e: Exception) {
                // On failure this reads the shared flow's replayed value. Onstart has already
                // emitted into it, so the elements currently shown are kept.
                ExceptionHandlerWrapper.getInstance().logException(e)
                // fall back to the elements that are currently shown
                mapElements.firstOrNull()?.elements ?: emptyList()
            }
        LOGGER.info("Emitting State with New MapElements (${newMapElements.size})")
        return MapElements(newMapElements)
    }

    companion object {
        private val LOGGER = ViaLogger.getLogger(GetPoiMarkerModelsUseCase::class.java)

        /**
         * This is built on the first getInstance call, using the feature toggle repository from
         * RepositoriesContainer.
         */
        private val useCase by lazy {
            GetPoiMarkerModelsUseCase(RepositoriesContainer.getInstance().featureToggleRepository)
        }

        @JvmStatic
        fun getInstance(): GetPoiMarkerModelsUseCase = useCase
    }
}
