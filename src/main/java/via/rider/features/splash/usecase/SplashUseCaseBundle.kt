package via.rider.features.splash.usecase

import via.rider.features.service_area.usecase.GetPolygonsUseCase
import via.rider.features.splash.usecase.data.FeatureTogglesForSplashUseCase
import via.rider.features.splash.usecase.data.FlexityReaderConfigLoader
import via.rider.features.splash.usecase.data.GetAccountForSplashUseCase
import via.rider.features.splash.usecase.data.GetCityForSplashUseCase
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase
import via.rider.features.splash.usecase.data.GetPoiTypesForSplashUseCase
import via.rider.features.splash.usecase.data.SplashConfigInitializer
import via.rider.util.ViaLocationProvider

/**
 * Bundle of all use cases used during Splash initialization.
 */
class SplashUseCaseBundle(
    val locationProvider: ViaLocationProvider,
    val heartBeat: GetHeartBeatForSplashUseCase,
    val city: GetCityForSplashUseCase,
    val riderConfiguration: SplashConfigInitializer,
    val flexityReaderConfig: FlexityReaderConfigLoader,
    val featureToggles: FeatureTogglesForSplashUseCase,
    val account: GetAccountForSplashUseCase,
    val poiTypesForSplash: GetPoiTypesForSplashUseCase,
    val polygons: GetPolygonsUseCase
)
