/*
 * Wraps FlexityReaderConfigLoader's injected repository so callers get Flexity config through one
 * suspending fetch, which returns refreshAndGetConfig's FlexityData unchanged.
 */
package via.rider.features.splash.usecase.data

import javax.inject.Inject
import via.rider.features.flexity_reader.FlexityData
import via.rider.features.flexity_reader.FlexityReaderConfigRepository

class FlexityReaderConfigLoader @Inject constructor(
    private val flexityReaderConfigRepository: FlexityReaderConfigRepository,
) {
    private suspend fun fetchFromRepository(): FlexityData =
        flexityReaderConfigRepository.refreshAndGetConfig()

    suspend fun fetch(): FlexityData = fetchFromRepository()
}
