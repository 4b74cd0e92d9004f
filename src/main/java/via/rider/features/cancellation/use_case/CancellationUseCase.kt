package via.rider.features.cancellation.use_case

import via.rider.repository.LocalRiderConfigurationRepository

/**
 * Whether the rider is asked why they cancel, as the rider configuration says.
 */
class CancellationUseCase(
    private val localRiderConfigurationRepository: LocalRiderConfigurationRepository,
) {
    operator fun invoke(): Boolean =
        runCatching { localRiderConfigurationRepository.isCancellationReasonsEnabled() }.getOrDefault(false)

    /**
     * Before cancelling a scheduled ride whose cancel prompt is [promptMessage].
     */
    fun shouldSelectReason(promptMessage: String?): Boolean = invoke()
}

/**
 * The cancellation use case under the name the trip details use for it.
 */
typealias IsCancellationReasonsEnableUseCase = CancellationUseCase
