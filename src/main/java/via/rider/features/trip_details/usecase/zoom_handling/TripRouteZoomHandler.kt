/*
 * Picks a camera zoom for the trip-route screen from the zoom button's current type, the loaded
 * route model and the drawn map elements. Both invoke forms return null unless the route state is
 * loaded. The Activity form first asks for fine location permission and computes the zoom inside
 * the permission callback. The other form computes it directly and also needs non-null map
 * elements. zoomForUiModel maps each zoom type, together with whether ride feedback is available,
 * to one of the four injected zoom calculators, and each of them returns a ZoomState or null.
 */
package via.rider.features.trip_details.usecase.zoom_handling

import android.app.Activity
import kotlin.jvm.internal.Ref
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.feedback.RideFeedbackChecker
import via.rider.features.map.MapElements
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.zoom_button.model.ZoomButtonConfig
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.type.InRideZoomType
import via.rider.features.zoom_button.model.type.MultiLegZoomType
import via.rider.infra.logging.ViaLogger
import via.rider.util.PermissionsHelper

/**
 * Implements two function types, so callers can invoke it either with an Activity
 * (permission-gated) or without one.
 */
class TripRouteZoomHandler(
    private val permissionsHelper: PermissionsHelper,
    private val zoomOnFirstStopAndLocation: ZoomOnFirstStopAndLocation,
    private val zoomOnRoute: ZoomOnRoute,
    private val zoomOnVan: ZoomOnVan,
    private val zoomOnVanAndDropoff: ZoomOnVanAndDropoff,
    private val feedbackRepository: RideFeedbackChecker
) : (
    Activity,
    ZoomButtonConfig<*>,
    RequestState<TripRouteUIModel>,
    MapElements?
) -> ZoomState?,
    ((
        ZoomButtonConfig<*>,
        RequestState<TripRouteUIModel>,
        MapElements?
    ) -> ZoomState?) {

    private val logger = ViaLogger.getLogger(TripRouteZoomHandler::class.java)

    private fun zoomForUiModel(
        zoomButtonUIModel: ZoomButtonConfig<*>,
        model: TripRouteUIModel,
        mapElements: MapElements
    ): ZoomState? {
        val type = zoomButtonUIModel.zoomType
        // This is evaluated on every call, but only the in-ride branches read it.
        val feedbackAvailable = feedbackRepository.isFeedbackAvailable(model)

        // Multi-leg types ignore feedback. In-ride types change target when feedback is available:
        // VAN_AND_DROPOFF with feedback zooms on the whole route instead of van and dropoff, and
        // VAN_LOCATION with feedback zooms on first stop and location instead of the van. Any
        // other type yields null.
        return when {
            type == MultiLegZoomType.ROUTE -> {
                logger.debug("Zooming on route")
                return zoomOnRoute(model, mapElements)
            }

            type == MultiLegZoomType.LOCATION -> {
                logger.debug("Zooming on First Stop and Location")
                return zoomOnFirstStopAndLocation(model, mapElements)
            }

            type == InRideZoomType.VAN_LOCATION && feedbackAvailable -> {
                logger.debug("Zooming on First Stop and Location")
                return zoomOnFirstStopAndLocation(model, mapElements)
            }

            type == InRideZoomType.VAN_LOCATION && !feedbackAvailable -> {
                logger.debug("Zooming on van")
                return zoomOnVan(mapElements)
            }

            type == InRideZoomType.VAN_AND_DROPOFF && feedbackAvailable -> {
                logger.debug("Zooming on route")
                return zoomOnRoute(model, mapElements)
            }

            type == InRideZoomType.VAN_AND_DROPOFF && !feedbackAvailable -> {
                logger.debug("Zooming on van and dropoff")
                return zoomOnVanAndDropoff(mapElements)
            }

            else -> {
                null
            }
        }
    }

    private fun onPermissionResult(
        zoomState: Ref.ObjectRef<ZoomState?>,
        currentZoomButtonUIModel: ZoomButtonConfig<*>,
        tripRouteState: RequestState<TripRouteUIModel>,
        mapElements: MapElements?,
        activity: Activity,
        granted: Boolean
    ) {
        if (granted) {
            // The cast holds because invoke returns early for any state that is not loaded. Absent
            // map elements are replaced by a newly constructed MapElements.
            zoomState.element = zoomForUiModel(
                currentZoomButtonUIModel,
                (tripRouteState as RequestState.LoadedState).data,
                mapElements ?: MapElements()
            )
        } else {
            // On denial, the settings prompt appears only for a permanently denied permission.
            // Otherwise nothing happens and the result stays null.
            if (permissionsHelper.isPermanentlyDenied(*PermissionsHelper.FINE_LOCATION_PERMISSION)) {
                PermissionsHelper.showSettingsPrompt(
                    activity,
                    activity.getString(R.string.permission_location_prompt)
                ) { openSettingsOnConfirm(activity, it) }
            }
        }
    }

    private fun openSettingsOnConfirm(activity: Activity, it: Boolean) {
        // App settings open only when the prompt reports confirmation.
        if (it) {
            PermissionsHelper.openAppSettings(
                activity
            )
        }
    }

    override fun invoke(
        activity: Activity,
        currentZoomButtonUIModel: ZoomButtonConfig<*>,
        tripRouteState: RequestState<TripRouteUIModel>,
        mapElements: MapElements?
    ): ZoomState? {
        if (tripRouteState !is RequestState.LoadedState) return null

        // A mutable holder lets the callback lambda write the result back into this call.
        val zoomState = Ref.ObjectRef<ZoomState?>()
        permissionsHelper.requestPermissions(
            activity = activity,
            requestCode = 2,
            permissionGrantedCallback = {
                onPermissionResult(
                    zoomState,
                    currentZoomButtonUIModel,
                    tripRouteState,
                    mapElements,
                    activity,
                    it
                )
            },
            permissions = *PermissionsHelper.FINE_LOCATION_PERMISSION
        )
        // This is read right after requestPermissions returns, so it is non-null only if the
        // callback has already run by then; otherwise the caller gets null.
        return zoomState.element
    }

    /**
     * Skips the permission request. Returns null when the route is not loaded or no map elements
     * are given.
     */
    override fun invoke(
        zoomButtonUIModel: ZoomButtonConfig<*>,
        tripRouteState: RequestState<TripRouteUIModel>,
        mapElements: MapElements?
    ): ZoomState? = if (tripRouteState !is RequestState.LoadedState || mapElements == null) null
    else zoomForUiModel(
        zoomButtonUIModel,
        tripRouteState.data,
        mapElements
    )
}
