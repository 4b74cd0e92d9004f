/*
 * Decides in order. When the toggle is off it returns false, and when the stored types are valid
 * it returns true unless forced. Otherwise it fetches the types from PoiTypesRepository and saves
 * them into PoiMapperProvider, either awaited or in its own background scope.
 */
package via.rider.features.poi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import via.rider.features.poi.repository.PoiMapperProvider
import via.rider.features.poi.repository.PoiTypesRepository
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger
import via.rider.repository.LocalFeatureToggleRepository

/**
 * Keeps the POI types up to date: fetches them from the server and stores them for the mappers,
 * unless POIs are off or the stored types are still valid.
 */
class GetPoiTypesUseCase(
    private val featureToggleRepository: LocalFeatureToggleRepository,
    private val poiTypesRepository: PoiTypesRepository,
    private val poiMapperProvider: PoiMapperProvider,
) {
    private val logger = ViaLogger.getLogger(GetPoiTypesUseCase::class.java)
    /**
     * Lives as long as this object and is never cancelled here; SupervisorJob keeps one failed
     * fetch from cancelling others in the scope.
     */
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * @param isForceRemote Fetch even when the stored types are still valid.
     * @param isWaited Wait for the fetch and report its result; otherwise the fetch runs in the
     * background and the call reports true at once.
     * @return Whether the types are available (stored, fetched, or being fetched).
     */
    suspend fun execute(isForceRemote: Boolean, isWaited: Boolean = false): Boolean {
        // Checked before the force flag, so even a forced fetch returns false while POIs are off.
        if (!featureToggleRepository.isShowPoiOverlay()) {
            logger.debug("POIs are disabled, POI types are not fetched")
            return false
        }
        if (!isForceRemote && poiMapperProvider.isValid()) {
            return true
        }
        // A forced and waited call gives the fetch's own result, while a forced call that is not
        // waited returns true even if the fetch later fails.
        return if (isWaited) {
            fetchAndStore()
        } else {
            backgroundScope.launch { fetchAndStore() }
            true
        }
    }

    /**
     * Any Exception yields false after logging, so callers never see the failure itself.
     */
    private suspend fun fetchAndStore(): Boolean =
        try {
            val types = poiTypesRepository.fetchTypes()
            poiMapperProvider.saveTypes(types)
            logger.debug("Stored ${types.size} POI types")
            true
        } catch (e: Exception) {
            logger.warning("Fetching POI types failed", e)
            ExceptionHandlerWrapper.getInstance().logException(e)
            false
        }
}
