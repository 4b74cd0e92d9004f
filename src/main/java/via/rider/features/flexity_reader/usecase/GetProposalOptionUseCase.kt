/*
 * Finds one proposal option by id in the cached flexity config settings, running the lookup on the
 * IO dispatcher. Missing settings, a missing option list or an unmatched id all yield null, as
 * does any repository exception, which is logged first.
 */
package via.rider.features.flexity_reader.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.features.flexity_reader.ProposalOption
import via.rider.infra.logging.ViaLogger

class GetProposalOptionUseCase(
    val flexityReaderConfigRepository: FlexityReaderConfigRepository
) {

    private val logger = ViaLogger.getLogger(GetProposalOptionUseCase::class.java)

    suspend fun getProposalOption(proposalOptionsId: String): ProposalOption? {
        return withContext(Dispatchers.IO) {
            try {
                val proposalOptions =
                    flexityReaderConfigRepository.getCachedConfig().settings?.proposalOptions
                // With duplicate ids, the earliest matching option in the list wins.
                proposalOptions?.firstOrNull { it.id == proposalOptionsId }
            } catch (e: Exception) {
                logger.warning("failed to get proposal option", e)
                null
            }
        }
    }
}
