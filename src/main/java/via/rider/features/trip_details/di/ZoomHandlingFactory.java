/*
 * Builds the trip-details route zoom handler by passing six collaborators to ZoomHandlingModule
 * and rejecting a null result, as a static entry point for the dependency-injection graph.
 */
package via.rider.features.trip_details.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.feedback.RideFeedbackChecker;
import via.rider.features.trip_details.usecase.zoom_handling.TripRouteZoomHandler;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnFirstStopAndLocation;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnRoute;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVanAndDropoff;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVan;
import via.rider.util.PermissionsHelper;

public abstract class ZoomHandlingFactory implements Factory<TripRouteZoomHandler> {

  public static TripRouteZoomHandler provideTripDetailsZoomHandler(
      ZoomHandlingModule zoomHandlingModule,
      PermissionsHelper permissionsHelper,
      ZoomOnFirstStopAndLocation zoomOnLocation,
      ZoomOnRoute zoomOnLocationAndRoute,
      ZoomOnVan zoomOnVanLocation,
      ZoomOnVanAndDropoff zoomOnVanAndDropoff,
      RideFeedbackChecker rideFeedbackChecker) {
    // Arguments go to the module by position, so their order must match the module method's
    // parameter list; checkNotNullFromProvides throws a NullPointerException if the module returns
    // null.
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
