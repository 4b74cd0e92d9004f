package via.rider.features.trip_details.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.feedback.RideFeedbackChecker;
import via.rider.features.trip_details.usecase.zoom_handling.TripDetailsZoomHandler;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnFirstStopAndLocationUseCase;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnLocationAndRouteUseCase;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVanAndDropoffUseCase;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVanLocationUseCase;
import via.rider.util.PermissionsHelper;

/**
 * Dagger factory for the trip-details zoom handler; it builds nothing itself and hands every
 * collaborator to the module.
 */
public final class ZoomHandlingFactory implements Factory<TripDetailsZoomHandler> {

  public static TripDetailsZoomHandler provideTripDetailsZoomHandler(
      ZoomHandlingModule zoomHandlingModule,
      PermissionsHelper permissionsHelper,
      ZoomOnFirstStopAndLocationUseCase zoomOnLocation,
      ZoomOnLocationAndRouteUseCase zoomOnLocationAndRoute,
      ZoomOnVanLocationUseCase zoomOnVanLocation,
      ZoomOnVanAndDropoffUseCase zoomOnVanAndDropoff,
      RideFeedbackChecker rideFeedbackChecker) {
    // The module's provider must not return null; checkNotNullFromProvides throws at injection
    // time rather than letting a null handler reach callers. Argument order must match the module
    // signature.
    return Preconditions.checkNotNullFromProvides(
        zoomHandlingModule.provideTripDetailsZoomHandler(
            permissionsHelper,
            zoomOnLocation,
            zoomOnLocationAndRoute,
            zoomOnVanLocation,
            zoomOnVanAndDropoff,
            rideFeedbackChecker));
  }
}
