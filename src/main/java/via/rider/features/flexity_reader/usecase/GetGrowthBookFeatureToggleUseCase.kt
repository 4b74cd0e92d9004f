/*
 * Reads a value from the cached flexity config rules through a function the caller supplies, and
 * returns the given default when nothing usable comes back. The blocking variant wraps the suspend
 * version, so callers outside coroutines get the same results and fallback.
 */
package via.rider.features.flexity_reader.usecase

import kotlinx.coroutines.runBlocking
import via.rider.features.flexity_reader.FlexityConfigRules
import via.rider.features.flexity_reader.FlexityReaderConfigRepository

class GetGrowthBookFeatureToggleUseCase(
    private val flexityReaderConfigRepository: FlexityReaderConfigRepository
) {

    // Falls back to defaultValue when the rules are missing, the supplier yields null or anything throws
    suspend fun <T> checkFeatureToggle(
        supplier: (FlexityConfigRules) -> T?,
        defaultValue: T
    ): T {
        return runCatching {
            flexityReaderConfigRepository.getCachedConfig().rules?.let(supplier)
        }.getOrNull() ?: defaultValue
    }

    fun <T> checkFeatureToggleBlocking(
        supplier: (FlexityConfigRules) -> T?,
        defaultValue: T
    ): T {
        // Blocks the calling thread until the suspend lookup finishes.
        return runBlocking {
            checkFeatureToggle(supplier, defaultValue)
        }
    }
}
