/*
 * Chooses the active sub service ids by a fixed order: a debug override, then the user's stored
 * selection, then the account's first active sub service type, then every value in the app
 * configuration's sub service map. The first source that applies decides the result, and later
 * sources are not read.
 */
package via.rider.features.subservices.usecase

import via.rider.account.data_manager.AccountManager
import via.rider.features.debug.settings.repository.DebugSettingsRepository
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.infra.logging.ViaLogger
import via.rider.repository.LocalRiderConfigurationRepository

class GetActiveSubServicesUseCase(
    private val defaultDevOverrideSubService: String,
    private val accountManager: AccountManager,
    private val configurationRepository: LocalRiderConfigurationRepository,
    private val subServiceSelectorRepository: SubServiceSelectorRepository,
    private val devSettingsRepository: DebugSettingsRepository
) {
    private val logger = ViaLogger.getLogger(GetActiveSubServicesUseCase::class.java)

    /**
     * A null or empty preference, or one equal to the default string resource, counts as no
     * override and falls through to the selection rules.
     */
    private fun isDevOverride(devOverride: String?): Boolean =
        !devOverride.isNullOrEmpty() && devOverride != defaultDevOverrideSubService

    fun resolveSubServiceIds(): List<String> {
        val devOverridePreference = devSettingsRepository.getDevOverrideSubService()

        if (isDevOverride(devOverridePreference)) {
            logger.debug("Using dev override sub service: $devOverridePreference")
            // The double bang holds because isDevOverride has already rejected null.
            return listOf(devOverridePreference!!)
        }

        return resolveSelectedOrDefaultSubServiceIds()
    }

    private fun resolveSelectedOrDefaultSubServiceIds(): List<String> {
        subServiceSelectorRepository.loadSelectedId()?.let { userSelectedSubserviceId ->
            logger.debug("Using user selected sub service: $userSelectedSubserviceId")
            return listOf(userSelectedSubserviceId)
        }

        val account = accountManager.data.value
        val activeSubServices = account?.activeSubServices
        if (!activeSubServices.isNullOrEmpty()){
            logger.debug("Using first sub service in list: ${activeSubServices.mapNotNull { it.type }}")
            // Only the first sub service type is kept
            return activeSubServices.mapNotNull { it.type }.filterIndexed { count, _ -> count == 0}
        }

        logger.debug("Using all sub services")
        return configurationRepository
            .getAppConfigurationMap()
            ?.subServiceConfig
            ?.values
            ?.toList()
            .orEmpty()
    }
}
