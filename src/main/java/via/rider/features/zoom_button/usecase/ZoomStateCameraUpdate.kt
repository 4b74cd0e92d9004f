/*
 * Maps each zoom state to a camera update by delegating to the matching framing use case. The
 * class is itself a function type, so callers invoke an instance directly with a state and the map
 * elements shown.
 */
package via.rider.features.zoom_button.usecase

import com.google.android.gms.maps.CameraUpdate
import via.rider.features.home_search_screen.usecase.CameraZoomUpdate
import via.rider.features.map.MapElements
import via.rider.features.poi.zoom.PoiZoomUseCase
import via.rider.features.proposal.usecase.CameraUpdateUseCase
import via.rider.features.trip_details.usecase.zoom_padding.LocationsZoomCamera
import via.rider.features.trip_details.usecase.zoom_padding.PointsZoomCamera
import via.rider.features.trip_details.usecase.zoom_padding.TripDetailsZoomCameraUpdate
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.ZoomStateUiModel

/**
 * Turns the current zoom state into the camera update that frames it, given the map elements
 * shown. States that frame nothing (and the ones that only record a map gesture) give null: the
 * camera stays where it is.
 */
class ZoomStateCameraUpdate(
    private val locationsZoomCameraUpdate: LocationsZoomCamera,
    private val tripDetailsZoomCameraUpdate: TripDetailsZoomCameraUpdate,
    private val pointsZoomCameraUpdate: PointsZoomCamera,
    private val cameraZoomUpdate: CameraZoomUpdate,
    private val poiZoomUseCase: PoiZoomUseCase,
    private val cameraUpdateUseCase: CameraUpdateUseCase,
) : (ZoomState, MapElements?) -> CameraUpdate? {

    /**
     * ZoomToLocation is a LocationZoom, so the LocationZoom branch covers it. The trip-details
     * update is tried only when the points update gives null. Initial, NoOverlay, Hidden,
     * MapMovedByUser, UserInteraction and ButtonZoom all reach the else branch and give null.
     */
    override fun invoke(zoomState: ZoomState, mapElements: MapElements?): CameraUpdate? =
        when (zoomState) {
            // Two or more points are framed together; a single point is centered.
            is ZoomState.ZoomResultWithFallback ->
                pointsZoomCameraUpdate(mapElements, zoomState.markers)
                    ?: tripDetailsZoomCameraUpdate(mapElements, zoomState.markers)
            is ZoomState.LocationZoom -> cameraZoomUpdate(zoomState)
            is ZoomState.Circle -> poiZoomUseCase(zoomState, mapElements)
            // RideInProgress carries no data, so the framing comes from the map elements alone.
            ZoomState.RideInProgress -> locationsZoomCameraUpdate(mapElements)
            is ZoomStateUiModel -> cameraUpdateUseCase(zoomState.zoom, mapElements)
            else -> null
        }
}
