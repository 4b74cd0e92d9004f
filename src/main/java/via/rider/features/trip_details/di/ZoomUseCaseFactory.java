/*
 * Supplies the first-stop-and-location zoom use case by handing the location provider and city
 * manager to ZoomHandlingModule, and throws a NullPointerException if the module returns null.
 */
package via.rider.features.trip_details.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnFirstStopAndLocation;
import via.rider.util.ViaLocationProvider;

public abstract class ZoomUseCaseFactory implements Factory<ZoomOnFirstStopAndLocation> {

  public static ZoomOnFirstStopAndLocation provideZoomOnFirstStopAndLocationUseCase(
      ZoomHandlingModule zoomHandlingModule,
      ViaLocationProvider viaLocationProvider,
      CityManager cityManager) {
    // Every call invokes the module method again; nothing is cached here.
    return Preconditions.checkNotNullFromProvides(
        zoomHandlingModule.provideZoomOnFirstStopAndLocationUseCase(
            viaLocationProvider, cityManager));
  }
}
