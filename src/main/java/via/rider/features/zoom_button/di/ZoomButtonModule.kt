/*
 * Builds the zoom camera objects that turn zoom states into camera moves. The zoom button's state
 * goes into CameraZoomUpdate, and that update is one of the inputs of ZoomStateCameraUpdate, so
 * provideCameraZoomUpdate must be resolved before provideZoomStateCameraUpdate can be called.
 * ZoomStateCameraUpdate then picks one of the handed-over framing use cases for each zoom state.
 */
package via.rider.features.zoom_button.di

import via.rider.features.common.use_case.CommonZoomUseCase
import via.rider.features.home_search_screen.usecase.CameraZoomUpdate
import via.rider.features.poi.zoom.PoiZoomUseCase
import via.rider.features.proposal.usecase.CameraUpdateUseCase
import via.rider.features.trip_details.usecase.zoom_padding.LocationsZoomCamera
import via.rider.features.trip_details.usecase.zoom_padding.ModelsZoomCamera
import via.rider.features.trip_details.usecase.zoom_padding.PointsZoomCamera
import via.rider.features.trip_details.usecase.zoom_padding.TripDetailsZoomCameraUpdate
import via.rider.features.zoom_button.ZoomButtonState
import via.rider.features.zoom_button.usecase.ZoomStateCameraUpdate

/**
 * Builds the map's zoom camera use cases for an activity.
 */
class ZoomButtonModule {

    /**
     * Each call builds a fresh CameraZoomUpdate bound to the given state; nothing is cached here,
     * so callers that need one shared instance must keep it themselves.
     */
    fun provideCameraZoomUpdate(zoomButtonState: ZoomButtonState): CameraZoomUpdate =
        CameraZoomUpdate(zoomButtonState)

    /**
     * Takes what the provider hands over; the two-point framing already sits in the proposal
     * camera, and the common zoom use case frames none of the zoom states, so neither is passed
     * on.
     */
    fun provideZoomStateCameraUpdate(
        @Suppress("UNUSED_PARAMETER") modelsZoomCameraUpdate: ModelsZoomCamera,
        locationsZoomCameraUpdate: LocationsZoomCamera,
        tripDetailsZoomCameraUpdate: TripDetailsZoomCameraUpdate,
        pointsZoomCameraUpdate: PointsZoomCamera,
        cameraZoomUpdate: CameraZoomUpdate,
        poiZoomUseCase: PoiZoomUseCase,
        cameraUpdateUseCase: CameraUpdateUseCase,
        @Suppress("UNUSED_PARAMETER") commonZoomUseCase: CommonZoomUseCase,
    ): ZoomStateCameraUpdate =
        ZoomStateCameraUpdate(
            locationsZoomCameraUpdate,
            tripDetailsZoomCameraUpdate,
            pointsZoomCameraUpdate,
            cameraZoomUpdate,
            poiZoomUseCase,
            cameraUpdateUseCase,
        )
}
