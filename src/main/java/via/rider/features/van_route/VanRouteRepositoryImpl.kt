/*
 * Keeps the rider's current van route and turns it into map markers, a route polyline and stop
 * dots. updateRouteIfNeeded fetches a route from the server when the route id or ride status
 * changes and stores it in routeModelState. updateBearing feeds new van positions into that model.
 * Each model change or new position restarts a background RouteStopsSnapper job whose result lands
 * in projectionResultState. mapElementsFlow combines both states and rebuilds the map elements,
 * using the snapped points in place of the fetched ones. Building them also sets the routeShown
 * and multipleStops flags.
 */
package via.rider.features.van_route

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.mparticle.MParticle
import io.reactivex.disposables.Disposable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import ridewithvia.RMVOnDemand.R
import via.rider.features.city.CityManager
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.map.MapElement
import via.rider.features.map.MapElements
import via.rider.features.map.MapLocationElement
import via.rider.features.van_route.model.VanDotModel
import via.rider.features.van_route.model.VanRouteLabelModel
import via.rider.features.van_route.model.VanRouteModel
import via.rider.features.van_route.model.VanRoutePolylineModel
import via.rider.features.van_route.model.VanRouteStop
import via.rider.features.van_route.model.VanRouteStopModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RoutePoint
import via.rider.frontend.error.CouldNotGetRiderCurrentRideRouteError
import via.rider.frontend.request.GetRouteRequest
import via.rider.frontend.response.GetRouteResponse
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.logging.ViaLogger
import via.rider.frontend.entity.location.LocationFix
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider
import via.rider.util.DateFormatUtils
import via.rider.util.RouteStopsSnapper

/**
 * Repository for van route data during an active ride.
 *
 * This class manages the van's position, route, and stops, and provides derived
 * map elements for visualization.
 */
class VanRouteRepositoryImpl(
    private val context: Context,
    private val credentialsRepository: CredentialsRepository,
    private val cityManager: CityManager,
    private val clientUtil: ClientInfoProvider
) : VanRouteRepository {

    /**
     * The one snapping subscription that may be running; it is disposed before each new one
     * starts, so an older, slower result cannot overwrite a newer one.
     */
    private var projectionDisposable: Disposable? = null

    private val bearingState = MutableStateFlow<LatLng?>(null)
    override fun getBearingFlow(): StateFlow<LatLng?> = bearingState

    /**
     * Latest snapped route, written only on the main thread by project; its stops replace the
     * fetched route points when map elements are built.
     */
    private val projectionResultState = MutableStateFlow<RouteStopsSnapper.SnapResult?>(null)
    /**
     * Route as fetched from the server, with the van's latest location fix; its raw routePoints
     * are what every snapping run starts from.
     */
    private val routeModelState = MutableStateFlow<VanRouteModel?>(null)

    /**
     * The polyline uses only snapped points: until a snap result arrives, or after clear, the
     * route draws with an empty point list even though routeModelState holds the fetched points.
     */
    private val mapElementsFlow: Flow<MapElements?> =
        combine(
            routeModelState,
            projectionResultState
        ) { routeModel: VanRouteModel?, projectionResult ->
            routeModel to projectionResult
        }.map { (routeModel, projectionResult) ->
            routeModel?.copy(routePoints = projectionResult?.stops ?: emptyList())?.let { buildMapElements(it) }
        }

    /**
     * Route id and ride status of the last successful fetch, used by updateRouteIfNeeded to skip
     * repeat fetches and by logRouteRefresh for analytics.
     */
    private var lastRouteId: String? = null
    private var lastRideStatus: RideStatus? = null
    /**
     * Both flags are set only by buildMapElements and clear, so they reflect the most recently
     * built map elements.
     */
    private var routeShown: Boolean = false
    private var multipleStops: Boolean = false

    override fun updateBearing(bearing: LocationFix?) {
        bearingState.value = bearing?.latLng
        // Only an existing model is updated; a position that arrives before any route is fetched
        // moves the bearing flow but builds no map elements.
        routeModelState.value?.let { vanRouteModel ->
            routeModelState.value = vanRouteModel.copy(
                locationFix = bearing
            )
        }
        restartProjectionTask(bearing)
    }

    private fun restartProjectionTask(bearing: LocationFix?) {
        // Disposed before the emptiness check, so a null bearing or an empty route also stops any
        // snapping job that is still running.
        projectionDisposable?.dispose()

        val routePoints = routeModelState.value?.routePoints ?: emptyList()
        if (routePoints.isNotEmpty() && bearing != null) {
            project(
                bearing = bearing,
                routePoints = routePoints
            )
        }
    }

    private fun project(
        bearing: LocationFix, routePoints: List<RoutePoint>
    ) {
        // Snapping runs on the computation scheduler and its result is delivered on the Android
        // main thread; errors are only logged, and the last snap result stays in place.
        projectionDisposable = RouteStopsSnapper(
            bearing,
            false,
            routePoints
        ).snapRoute()
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    projectionResultState.value = it
                },
                {
                    LOGGER.warning(it.toString())
                })
    }

    override suspend fun updateRouteIfNeeded(rideState: CurrentRideState) {
        val newRouteId = rideState.routeIdentifier ?: return
        val newRideState = rideState.detailsRideStatus
        // Skips the fetch when the route id is unchanged and the status is either unknown or the
        // same. For example, route "A" going from ACCEPTED to BOARDED fetches again, while "A"
        // with a null status does not.
        if (newRouteId == lastRouteId && (newRideState == null || lastRideStatus == newRideState)) return
        try {
            val vanRouteModel = createVanRouteModel(newRouteId, rideState)
            // The model is emitted before snapping restarts, so restartProjectionTask reads the
            // new route points rather than the previous ones.
            routeModelState.emit(vanRouteModel)
            restartProjectionTask(vanRouteModel.locationFix)
            // Recorded only after a successful fetch, so any failure leaves the old values and the
            // same request is tried again on the next call.
            lastRouteId = newRouteId
            lastRideStatus = newRideState
            logRouteRefresh(true, rideState, vanRouteModel.routePoints, vanRouteModel.stopPoints)
        } catch (e: CouldNotGetRiderCurrentRideRouteError) {
            // Clearing the id makes the next call with any route id fetch again; logRouteRefresh
            // then reports a null route_id.
            lastRouteId = null
            LOGGER.warning(e.toString())
            logRouteRefresh(false, rideState)
        } catch (e: Exception) {
            LOGGER.warning(e.toString())
            logRouteRefresh(false, rideState)
        }
    }

    override fun isRouteShown(): Boolean = routeShown

    override fun hasMultipleStops(): Boolean = multipleStops

    /**
     * lastRouteId and lastRideStatus are not reset, so a later call with the same route id and
     * status still returns early without fetching.
     */
    override fun clear() {
        routeModelState.value = null
        projectionResultState.value = null
        setRouteShown(false)
        setMultipleStops(false)
    }

    /**
     * Throws whatever fetchRoute throws. The van fix is built only when the ride info, van info
     * and current location are all present, and it carries the van's bearing.
     */
    private suspend fun createVanRouteModel(
        routeId: String,
        rideState: CurrentRideState
    ): VanRouteModel {
        val getRouteResponse = fetchRoute(routeId)
        val rideDetails = rideState.rideDetails
        val vanLocationFix = rideDetails?.getRideInfo()?.getVanInfo()?.getCurrentLocation()
        val locationFix =
            if (rideDetails != null && rideDetails.getRideInfo() != null &&
                rideDetails.getRideInfo().getVanInfo() != null && vanLocationFix != null
            ) {
                LocationFix(vanLocationFix.getLatlng()!!.getGoogleStyleLatLng()).apply {
                    setBearing(vanLocationFix.getBearing())
                }
            } else {
                null
            }
        return VanRouteModel(
            status = rideDetails?.getRideStatus(),
            locationFix = locationFix,
            location = rideDetails?.getRideInfo()?.getDropoff()?.getLocation()?.getLatlng()?.googleStyleLatLng,
            routePoints = getRouteResponse.getRoutePoints() ?: emptyList(),
            stopPoints = getRouteResponse.getStopPoints() ?: emptyList(),
            distance = getRouteResponse.getNotifyDistance(),
            eta = if (rideState.detailsRideStatus == RideStatus.BOARDED)
                rideDetails?.getRideInfo()?.getDropoff()?.getEtaTime()?.toDouble() ?: 0.0 else 0.0
        )
    }

    fun setRouteShown(isRouteShown: Boolean) {
        this.routeShown = isRouteShown
    }

    fun setMultipleStops(multipleStops: Boolean) {
        this.multipleStops = multipleStops
    }

    /**
     * With the defaults used on failure, both lists are null, so is_route_shown and
     * is_route_tasks_shown report "No".
     */
    private fun logRouteRefresh(
        getRouteSuccessful: Boolean,
        rideState: CurrentRideState,
        routePoints: List<RoutePoint>? = null,
        stopPoints: List<ViaLatLng>? = null
    ) {
        val props = HashMap<String, String?>()
        // ride_id and rider_id are added only when ride details exist; otherwise those keys are
        // absent rather than null.
        if (rideState.rideDetails != null) {
            props["ride_id"] = rideState.rideId.toString()
            props["rider_id"] = rideState.rideInfo?.getRiderId()?.toString()
        }

        props["route_id"] = lastRouteId
        props["is_route_shown"] = if (routePoints.isNullOrEmpty()) "No" else "Yes"
        props["is_route_tasks_shown"] = if (stopPoints.isNullOrEmpty()) "No" else "Yes"
        props["get_route_successful"] = if (getRouteSuccessful) "Yes" else "No"
        // Uses the last successful status, so a failed refresh reports the phase of the previous
        // route.
        props["phase"] = if (RideStatus.ACCEPTED == lastRideStatus) "wfr" else "in-ride"

        AnalyticsLogger.logCustomProperty(
            "route_refresh_impression",
            MParticle.EventType.Other,
            props
        )
    }

    /**
     * Bridges the callback-based GetRouteRequest into a suspending call; the isActive checks stop
     * a late callback from resuming a coroutine that was cancelled or has already resumed.
     */
    private suspend fun fetchRoute(routeId: String): GetRouteResponse =
        suspendCancellableCoroutine { cont ->
            GetRouteRequest(
                credentialsRepository.getCredentials().orElse(null),
                cityManager.getCityId(),
                routeId,
                clientUtil.createClientInfo(),
                { response ->
                    if (cont.isActive) {
                        cont.resume(response)
                    }
                },
                { error ->
                    if (cont.isActive) {
                        // This error type is passed through unchanged so that updateRouteIfNeeded
                        // can catch it on its own; every other error is wrapped in a plain
                        // Exception carrying only its string.
                        if (error is CouldNotGetRiderCurrentRideRouteError) {
                            cont.resumeWithException(error)
                        } else {
                            cont.resumeWithException(Exception(error.toString()))
                        }
                    }
                }
            ).send()
        }

    companion object {
        /**
         * Tagged with the VanRouteRepository interface class rather than this implementation.
         */
        private val LOGGER = ViaLogger.getLogger(VanRouteRepository::class.java)
    }

    override fun getMapElements(): Flow<MapElements?> = mapElementsFlow

    /**
     * Elements go into the list in a fixed order: van marker, ETA label, polyline, drop-off
     * marker, then the stops. Any element that could not be built is dropped.
     */
    private fun buildMapElements(vanRouteModel: VanRouteModel): MapElements {
        val vanStop = vanRouteModel.locationFix?.latLng?.let {
            MapElement(
                VanRouteStop.key(),
                VanRouteStop(ViaLatLng(it.latitude, it.longitude))
            )
        }
        // The label sits at the drop-off location and appears only when the ETA is positive and
        // that location is known.
        val labelModel =
            vanRouteModel.location?.takeIf { vanRouteModel.eta > 0 }?.let {
                MapElement(
                    VanRouteLabelModel.key(),
                    VanRouteLabelModel(
                        ViaLatLng(it.latitude, it.longitude),
                        DateFormatUtils.formatDistance(vanRouteModel.eta)
                    )
                )
            }
        val location = vanRouteModel.location?.let {
            MapElement(
                MapLocationElement.key(),
                MapLocationElement(ViaLatLng(it.latitude, it.longitude))
            )
        }
        val googleRoutePolyline = MapElement(
            VanRoutePolylineModel.key(),
            VanRoutePolylineModel(
                if (vanRouteModel.status == RideStatus.ACCEPTED) 0f else 1f,
                vanRouteModel.routePoints.map { it.latLng },
                ContextCompat.getColor(
                    context,
                    R.color.ride_visualization_polyline
                )
            )
        )
        // Stop keys come from the stop's index, so the same stop keeps its key as the selection
        // changes. The selected stop becomes a VanRouteStopModel only if stopPointFor finds a
        // record for it; otherwise it is drawn as a dot like the others.
        val elements = vanRouteModel.stopPoints.mapIndexed { index, stopPoint ->
            val pointForRecord = vanRouteModel.stopPointFor(stopPoint)
            if (vanRouteModel.selectedStop == stopPoint && pointForRecord != null) {
                MapElement(
                    VanRouteStopModel.key(index),
                    VanRouteStopModel(stopPoint, pointForRecord)
                )
            } else {
                MapElement(
                    VanDotModel.key(index),
                    VanDotModel(stopPoint)
                )
            }
        }
        // These flags are set as a side effect of building the map elements, so isRouteShown and
        // hasMultipleStops change only while getMapElements is being collected. multipleStops
        // counts polyline points, not stops.
        setRouteShown((googleRoutePolyline.model.points.isNotEmpty()))
        setMultipleStops((googleRoutePolyline.model.points.size > 1))
        return MapElements(
            listOfNotNull(
                vanStop,
                labelModel,
                googleRoutePolyline,
                location,
                *elements.toTypedArray()
            )
        )
    }
}
