/*
 * Loads POI types for the splash screen. Without forceCall it only schedules a background worker
 * and reports true. With forceCall it runs the POI types use case directly, waiting for it but not
 * forcing a remote load, and returns that use case's Boolean. Any exception is logged and becomes
 * false.
 */
package via.rider.features.splash.usecase.data

import via.rider.features.poi.GetPoiTypesUseCase
import via.rider.features.splash.usecase.SplashWorkScheduler
import via.rider.features.splash.usecase.SplashWorkerType
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger

class GetPoiTypesForSplashUseCase(
    private val poiTypesUseCase: GetPoiTypesUseCase,
    private val workerTriggerUseCase: SplashWorkScheduler,
) {
    private val logger = ViaLogger.getLogger(GetPoiTypesForSplashUseCase::class.java)

    suspend fun execute(forceCall: Boolean): Boolean =
        try {
            if (!forceCall) {
                workerTriggerUseCase.enqueueWorker(SplashWorkerType.PoiTypesWorkerType)
                true
            } else {
                poiTypesUseCase.execute(isForceRemote = false, isWaited = true)
            }
        } catch (e: Exception) {
            logger.warning("Failed loading POI Types")
            ExceptionHandlerWrapper.getInstance().logException(e)
            false
        }
}
