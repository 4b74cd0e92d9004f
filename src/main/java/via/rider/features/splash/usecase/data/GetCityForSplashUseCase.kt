package via.rider.features.splash.usecase.data

import via.rider.RiderConsts
import via.rider.features.city.CityManager
import via.rider.features.common.repository.CityRepository
import via.rider.features.splash.usecase.SplashWorkScheduler
import via.rider.features.splash.usecase.SplashWorkerType
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.logging.ViaLogger

/**
 * Use case for determining and retrieving city information based on the provided location.
 *
 * This use case handles fetching city data, considering whether a valid city is already cached.
 *
 * @property cityManager The manager responsible for storing and retrieving cached city information.
 * @property cityRepository The repository responsible for fetching city data.
 * @property workerTriggerUseCase The use case responsible for triggering background workers.
 */
class GetCityForSplashUseCase(
    private val cityManager: CityManager,
    private val cityRepository: CityRepository,
    private val workerTriggerUseCase: SplashWorkScheduler,
) {
    private val logger = ViaLogger.getLogger(GetCityForSplashUseCase::class.java)

    /**
     * Checks if a city is cached.
     */
    private fun hasCachedCity() = cityManager.getCityInfo() != null

    /**
     * Checks if the cached city is valid and its id is neither invalid nor the default one.
     */
    private fun isCityChanged(): Boolean = cityManager.isValid() && (cityManager.getCityId() !=
            Long.MIN_VALUE && cityManager.getCityId() !=
            RiderConsts.DefaultCityConsts.DEFAULT_ID)

    /**
     * Executes the city retrieval logic.
     *
     * If a valid city is cached and [forceCall] is false, it triggers the
     * rider configuration worker.  Otherwise, it fetches the city information from the repository.
     *
     * @param location The current location of the user.
     * @param forceCall If true, bypasses cached data and fetches new city information from the repository.
     *
     * @return True if the city information was successfully retrieved or if no update was needed,
     * false if no city information was returned or on error.
     */
    suspend fun execute(location: ViaLatLng?, forceCall: Boolean = false): Boolean {
        return try {
            // Fetches when forced, when nothing is cached, or when the cached city is invalid, has
            // id Long.MIN_VALUE or the default id.
            if (forceCall || !hasCachedCity() || !isCityChanged()) {
                val localResponse = cityRepository.getCity(location)
                // Saved even when cityInfo is null, so a missing result replaces the cached city
                // and the call returns false.
                cityManager.saveCityInfo(localResponse.cityInfo)
                localResponse.cityInfo != null
            } else {
                // A usable cached city lets splash continue immediately while rider configuration
                // refreshes in the background.
                workerTriggerUseCase.enqueueWorker(SplashWorkerType.RiderConfigurationWorkerType)
                true
            }
        } catch (e: Exception) {
            logger.warning(e.toString())
            false
        }
    }
}
