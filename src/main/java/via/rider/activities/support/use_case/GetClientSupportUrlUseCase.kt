/*
 * Checks sign-in, reads the cached Flexity settings, then keeps only the options whose label is
 * set and whose sub-service is active for the account. Whatever it returns is marked as client
 * support. The result is the settings' own clientSupport object with fields set on it, not a new
 * object.
 */
package via.rider.activities.support.use_case

import kotlinx.coroutines.runBlocking
import via.rider.account.data_manager.AccountManager
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.frontend.entity.support.account.ContactSupportType
import via.rider.frontend.entity.support.account.SupportAccountStatus
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository

/**
 * The client's own support page as a contact channel of the help center. The Flexity settings
 * name it; each of its options carries the page's URL as its label and applies to one sub-service,
 * or to all when it names none.
 */
class GetClientSupportUrlUseCase(
    private val flexityReaderConfigRepository: FlexityReaderConfigRepository,
    private val accountManager: AccountManager,
    private val credentialsRepository: CredentialsRepository
) {

    private val logger = ViaLogger.getLogger(GetClientSupportUrlUseCase::class.java)

    /**
     * The channel with the options that apply to the rider's active sub-services, typed as client
     * support; null for a signed-out rider, when the settings name no page, or when no option with
     * a URL applies. Blocks while the cached settings are read.
     */
    fun getClientSupportDetails(): SupportAccountStatus? {
        if (!credentialsRepository.credentials.isPresent) {
            return null
        }
        // Any exception while reading the cache is logged and treated as no settings. The elvis
        // applies to the whole try, so missing settings or a missing clientSupport also return
        // null.
        val clientSupport = try {
            runBlocking { flexityReaderConfigRepository.getCachedConfig() }.settings?.clientSupport
        } catch (e: Exception) {
            logger.warning("no client support settings", e)
            null
        } ?: return null

        // Types are lowercased and null types are dropped, so the match below ignores case. For
        // example, active types Transit and null give transit, which an option naming TRANSIT
        // matches and one naming Paratransit does not.
        val activeSubServices = accountManager.data.value?.activeSubServices.orEmpty()
            .mapNotNull { it.type?.lowercase() }
        val options = clientSupport.options.orEmpty().filter { option ->
            !option.label.isNullOrBlank() &&
                (option.subServiceName.isNullOrEmpty() || option.subServiceName.lowercase() in activeSubServices)
        }
        if (options.isEmpty()) {
            return null
        }
        // Only the kept options get the type, and the filtered list replaces validOptions.
        options.forEach { it.type = ContactSupportType.CLIENT_SUPPORT }
        clientSupport.validOptions = options
        clientSupport.type = ContactSupportType.CLIENT_SUPPORT
        return clientSupport
    }
}
