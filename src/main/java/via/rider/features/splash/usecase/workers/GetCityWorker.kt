/*
 * Resolves the rider's city as a WorkManager job. When the stored city is already valid, it
 * succeeds right away. Otherwise it works out a location, asks the city repository for the
 * matching city and stores the result. The location step comes first because the request takes the
 * location as input. The save runs only after a response arrives, so a failed request leaves the
 * stored city as it was.
 */
package via.rider.features.splash.usecase.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import via.rider.features.city.CityManager
import via.rider.features.common.repository.RepositoryCityManager
import via.rider.features.splash.usecase.entry_points.RepositoryCityEntryPoint
import via.rider.infra.logging.ViaLogger
import via.rider.util.GeoUtils
import via.rider.util.LocationProvider
import via.rider.util.ViaLocationProvider

@HiltWorker
class GetCityWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    private val appContext: Context = context
    private val workerParameters: WorkerParameters = workerParams

    private val cityEntryPoint = RepositoryCityEntryPoint.accessor.getEntryPoint()
    private val cityRepository: RepositoryCityManager = cityEntryPoint.getCommonRepository()
    private val cityStore: CityManager = cityEntryPoint.getCityRepository()

    companion object {
        // Asserted non-null, so the logger calls below need no safe-call operator.
        private val logger = ViaLogger.getLogger(GetCityWorker::class.java)!!
    }

    override suspend fun doWork(): Result {
        logger.debug("started")
        if (cityStore.isValid())
            return Result.success()

        try {
            val locationProvider: ViaLocationProvider = LocationProvider.getInstance()
            // Both the live location provider and the stored city info go into the location
            // helper, and the server lookup is keyed on its result.
            val loc = GeoUtils.getCurrentOrCityLocation(locationProvider, cityStore.getCityInfo())

            logger.debug("fetched location")
            val response = cityRepository.getCity(loc)
            logger.debug("got city from server")
            cityStore.saveCityInfo(response.getCityInfo())
            logger.debug("saved city locally")

            return Result.success()
        }
        catch (ex: Exception) {
            logger.debug("Something happened")
            GetCityWorker.Companion.logger.warning(ex.toString())
            return Result.failure()
        }
    }
}
