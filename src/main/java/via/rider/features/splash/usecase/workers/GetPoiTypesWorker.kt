/*
 * Makes sure POI types are loaded, as a WorkManager job. It succeeds immediately when the POI
 * repository reports valid data, and otherwise runs the POI types use case. The validity check
 * sits in the same try block as the fetch, so an exception from either one becomes a failure
 * result.
 */
package via.rider.features.splash.usecase.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import via.rider.features.poi.GetPoiTypesUseCase
import via.rider.features.splash.usecase.entry_points.PoiEntryPoint
import via.rider.infra.logging.ViaLogger

@HiltWorker
class GetPoiTypesWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    private val appContext: Context = context
    private val workerParameters: WorkerParameters = workerParams
    private val poiEntryPoint = PoiEntryPoint.accessor.getEntryPoint()
    private val poiTypesUseCase: GetPoiTypesUseCase = poiEntryPoint.getPoiTypesUseCase()

    companion object {
        private val logger = ViaLogger.getLogger(GetPoiTypesWorker::class.java)
    }
    override suspend fun doWork(): Result {
        GetPoiTypesWorker.Companion.logger?.info("doWork()")

        try {
            // The repository is taken from the entry point on each run rather than held in a field
            // like the use case.
            if (poiEntryPoint.getPoiRepository().isValid()) {
                GetPoiTypesWorker.Companion.logger?.info("POI Types fetch skipped")
                return Result.success()
            }

            GetPoiTypesWorker.Companion.logger?.debug("Fetching POI Types")
            // Nothing returned from the use case is inspected; only a thrown exception counts as
            // failure.
            poiTypesUseCase.execute(false, true )
        }
        catch (e: Exception) {
            GetPoiTypesWorker.Companion.logger?.debug("Fetching POI Types failed")
            return Result.failure()
        }

        try {
            GetPoiTypesWorker.Companion.logger?.debug("POI Types fetched")
            return Result.success()
        }
        catch (e: Exception) {
            GetPoiTypesWorker.Companion.logger?.debug("Fetching POI Types failed")
            return Result.failure()
        }
    }
}
