/*
 * Assembles the zoom-button camera update by gathering eight camera and zoom use cases and passing
 * them to ZoomButtonModule in one call. It takes a CameraZoomUpdate, the type
 * HomeSearchZoomProvider produces, so the graph must build that object first. A null result from
 * the module raises a NullPointerException.
 */
package via.rider.features.zoom_button.di;

import dagger.internal.Preconditions;

import via.rider.features.common.use_case.CommonZoomUseCase;
import via.rider.features.home_search_screen.usecase.CameraZoomUpdate;
import via.rider.features.poi.zoom.PoiZoomUseCase;
import via.rider.features.proposal.usecase.CameraUpdateUseCase;
import via.rider.features.trip_details.usecase.zoom_padding.LocationsZoomCamera;
import via.rider.features.trip_details.usecase.zoom_padding.ModelsZoomCamera;
import via.rider.features.trip_details.usecase.zoom_padding.PointsZoomCamera;
import via.rider.features.trip_details.usecase.zoom_padding.TripDetailsZoomCameraUpdate;
import via.rider.features.zoom_button.usecase.ZoomStateCameraUpdate;

public abstract class ZoomButtonUseCaseProvider implements dagger.internal.Factory<ZoomStateCameraUpdate> {

  public static ZoomStateCameraUpdate provideZoomStateCameraUpdate(
      ZoomButtonModule zoomButtonModule,
      ModelsZoomCamera modelsZoomCameraUpdate,
      LocationsZoomCamera locationsZoomCameraUpdate,
      TripDetailsZoomCameraUpdate tripDetailsZoomCameraUpdate,
      PointsZoomCamera pointsZoomCameraUpdate,
      CameraZoomUpdate cameraZoomUpdate,
      PoiZoomUseCase poiZoomUseCase,
      CameraUpdateUseCase cameraUpdateUseCase,
      CommonZoomUseCase commonZoomUseCase) {
    // The eight arguments are forwarded by position, and the module method alone decides how they
    // are combined into the resulting update.
    return Preconditions.checkNotNullFromProvides(
        zoomButtonModule.provideZoomStateCameraUpdate(
            modelsZoomCameraUpdate,
            locationsZoomCameraUpdate,
            tripDetailsZoomCameraUpdate,
            pointsZoomCameraUpdate,
            cameraZoomUpdate,
            poiZoomUseCase,
            cameraUpdateUseCase,
            commonZoomUseCase));
  }
}
