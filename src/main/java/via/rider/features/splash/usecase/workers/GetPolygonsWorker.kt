/*
 * Background job that fetches service-area polygons unless the cached ones are still valid, and
 * stores a successful fetch in the shared state holder. Both collaborators come from the
 * service-area entry point instance when the worker is built, not from its constructor.
 */
package via.rider.features.splash.usecase.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import via.rider.features.service_area.module.ServiceAreaEntryPoint
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.service_area.repo.polygons.RemotePolygonsRepository

@HiltWorker
class GetPolygonsWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private val serviceAreaModule =
        ServiceAreaEntryPoint.getInstance()

    private val polygonsRepository: RemotePolygonsRepository =
        serviceAreaModule.remotePolygonsRepository()

    private val polygonsStore: PolygonsStateHolder =
        serviceAreaModule.polygonsStateHolder()

    override suspend fun doWork(): Result {
        // A valid cache counts as success without any network call.
        if (polygonsStore.isCacheValid()) {
            return Result.success()
        }
        val polygonsResult = polygonsRepository.getPolygons()
        if (polygonsResult.isSuccess) {
            polygonsStore.updateResponse(polygonsResult.getOrThrow())
        }
        // A failed fetch leaves the store untouched, and the job reports failure.
        return if (polygonsResult.isSuccess) Result.success() else Result.failure()
    }
}
