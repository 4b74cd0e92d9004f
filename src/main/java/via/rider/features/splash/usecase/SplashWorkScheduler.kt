/*
 * Turns a SplashWorkerType into a one-time WorkManager request for the matching worker class and
 * enqueues it. Each call builds a new request with no unique name and no constraints, so repeated
 * calls for the same type queue separate runs.
 */
package via.rider.features.splash.usecase

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import via.rider.features.splash.usecase.workers.GetAccountWorker
import via.rider.features.splash.usecase.workers.GetCityWorker
import via.rider.features.splash.usecase.workers.GetFeatureTogglesWorker
import via.rider.features.splash.usecase.workers.GetPoiTypesWorker
import via.rider.features.splash.usecase.workers.GetPolygonsWorker
import via.rider.features.splash.usecase.workers.GetRiderConfigurationWorker

class SplashWorkScheduler(private val workManager: WorkManager) {

    /**
     * The when is exhaustive over the sealed SplashWorkerType, so a new subtype fails compilation
     * until it is mapped here. For example, PolygonsWorkerType maps to GetPolygonsWorker.
     */
    private fun workerClassFor(splashWork: SplashWorkerType): Class<out ListenableWorker> = when (
        splashWork
    ) {
        SplashWorkerType.CityWorkerType -> GetCityWorker::class.java
        SplashWorkerType.RiderConfigurationWorkerType -> GetRiderConfigurationWorker::class.java
        SplashWorkerType.FeatureTogglesWorkerType -> GetFeatureTogglesWorker::class.java
        SplashWorkerType.AccountWorkerType -> GetAccountWorker::class.java
        SplashWorkerType.PoiTypesWorkerType -> GetPoiTypesWorker::class.java
        SplashWorkerType.PolygonsWorkerType -> GetPolygonsWorker::class.java
    }

    fun enqueueWorker(workerType: SplashWorkerType) {
        workManager.enqueue(OneTimeWorkRequest.Builder(workerClassFor(workerType)).build())
    }
}
