/*
 * Provides the trip-route zoom handler and the first-stop-and-location zoom strategy in the
 * singleton component. The handler is assembled from the permissions helper, four zoom strategies
 * and the ride feedback checker. Only the first-stop strategy is built here, from the location
 * provider and city manager; the other three are taken from the graph.
 */
package via.rider.features.trip_details.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.city.CityManager
import via.rider.features.feedback.RideFeedbackChecker
import via.rider.features.trip_details.usecase.zoom_handling.TripRouteZoomHandler
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnFirstStopAndLocation
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnRoute
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVan
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVanAndDropoff
import via.rider.util.PermissionsHelper
import via.rider.util.ViaLocationProvider

@Module
@InstallIn(SingletonComponent::class)
class ZoomHandlingModule {

    /**
     * Arguments are passed positionally, so their order must match TripRouteZoomHandler's
     * constructor.
     */
    @Provides
    fun provideTripDetailsZoomHandler(
        permissionsHelper: PermissionsHelper,
        tripDetailsZoomOnFirstStopAndLocationUseCase: ZoomOnFirstStopAndLocation,
        tripDetailsZoomOnRouteUseCase: ZoomOnRoute,
        tripDetailsZoomOnVanUseCase: ZoomOnVan,
        tripDetailsZoomOnVanAndDropoffUseCase: ZoomOnVanAndDropoff,
        feedbackRepository: RideFeedbackChecker
    ): TripRouteZoomHandler {
        return TripRouteZoomHandler(
            permissionsHelper,
            tripDetailsZoomOnFirstStopAndLocationUseCase,
            tripDetailsZoomOnRouteUseCase,
            tripDetailsZoomOnVanUseCase,
            tripDetailsZoomOnVanAndDropoffUseCase,
            feedbackRepository
        )
    }

    /**
     * This provider is unscoped, so the handler and any other consumer each get a new instance.
     */
    @Provides
    fun provideZoomOnFirstStopAndLocationUseCase(
        viaLocationProvider: ViaLocationProvider,
        cityManager: CityManager
    ): ZoomOnFirstStopAndLocation {
        return ZoomOnFirstStopAndLocation(
            viaLocationProvider,
            cityManager
        )
    }
}
