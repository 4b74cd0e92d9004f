/*
 * Produces the home-search camera zoom update from ZoomButtonModule, seeding it with the given
 * ZoomButtonState, and throws a NullPointerException if the module returns null.
 */
package via.rider.features.zoom_button.di;

import dagger.internal.Preconditions;

import via.rider.features.home_search_screen.usecase.CameraZoomUpdate;
import via.rider.features.zoom_button.ZoomButtonState;

public abstract class HomeSearchZoomProvider implements dagger.internal.Factory<CameraZoomUpdate> {

  public static CameraZoomUpdate provideCameraZoomUpdate(
      ZoomButtonModule zoomButtonModule, ZoomButtonState zoomButtonState) {
    return Preconditions.checkNotNullFromProvides(
        zoomButtonModule.provideCameraZoomUpdate(zoomButtonState));
  }
}
