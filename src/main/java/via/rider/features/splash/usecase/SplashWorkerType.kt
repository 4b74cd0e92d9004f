/*
 * Names the six splash background jobs. SplashWorkScheduler maps each of these singleton objects
 * to its worker class.
 */
package via.rider.features.splash.usecase

sealed class SplashWorkerType {
    object CityWorkerType : SplashWorkerType()

    object RiderConfigurationWorkerType : SplashWorkerType()

    object FeatureTogglesWorkerType : SplashWorkerType()

    object AccountWorkerType : SplashWorkerType()

    object PoiTypesWorkerType : SplashWorkerType()

    object PolygonsWorkerType : SplashWorkerType()
}
