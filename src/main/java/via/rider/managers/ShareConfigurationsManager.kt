/*
 * Both entry points read the stored configuration first. fetchConfigurations returns it unless
 * forceRefresh is set, and fetchConfigurationsFallback returns it whenever it exists; otherwise
 * both call request. request sends one ShareConfigurationsRequest for the current city and saves
 * only successful responses, so a failure leaves the stored copy as it was. The class holds no
 * state beyond its logger, so a new instance for each use behaves the same.
 */
package via.rider.managers

import android.content.Context
import via.rider.features.city.CityManagerProvider
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.request.ShareConfigurationsRequest
import via.rider.frontend.response.GetShareConfigurationsResponse
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.ShareConfigurationsCallback
import via.rider.repository.ShareConfigurationRepository
import via.rider.util.ClientInfoProvider

/**
 * Gets the city's share configuration (share message, promo code, sharing options): from the
 * stored copy unless a refresh is forced, else from {@code ShareConfigurationsRequest}; a
 * received configuration is stored.
 */
class ShareConfigurationsManager {

    private val logger = ViaLogger.getLogger(ShareConfigurationsManager::class.java)

    /**
     * @param forceRefresh true to ask the backend even when a configuration is stored
     */
    fun fetchConfigurations(
        context: Context,
        whoAmI: WhoAmI?,
        forceRefresh: Boolean,
        callback: ShareConfigurationsCallback,
    ) {
        val repository = ShareConfigurationRepository(context.applicationContext)
        val stored = repository.getSharingResponse()
        // The stored copy is returned however old it is; only forceRefresh makes this path ask the
        // backend.
        if (!forceRefresh && stored != null) {
            callback.onSuccess(stored)
            return
        }
        request(context, whoAmI, repository, callback)
    }

    /**
     * After a failed fetch: the stored configuration when there is one, else one more request.
     */
    fun fetchConfigurationsFallback(
        context: Context,
        whoAmI: WhoAmI?,
        forceRefresh: Boolean,
        callback: ShareConfigurationsCallback,
    ) {
        val repository = ShareConfigurationRepository(context.applicationContext)
        val stored = repository.getSharingResponse()
        // forceRefresh does not change the choice here and only shows in the log. For example, a
        // forced fetch that failed still ends with the stored copy.
        if (stored != null) {
            logger.debug("share configurations: using the stored configuration (forced: $forceRefresh)")
            callback.onSuccess(stored)
            return
        }
        request(context, whoAmI, repository, callback)
    }

    private fun request(
        context: Context,
        whoAmI: WhoAmI?,
        repository: ShareConfigurationRepository,
        callback: ShareConfigurationsCallback,
    ) {
        // The city is read when the request is built, so a change of city between calls is picked
        // up.
        val cityId = CityManagerProvider.get().getCityId()
        val clientInfo = ClientInfoProvider(context.applicationContext).createClientInfo()
        ShareConfigurationsRequest(
            whoAmI,
            cityId,
            clientInfo,
            { response: GetShareConfigurationsResponse ->
                repository.save(response)
                callback.onSuccess(response)
            },
            { error -> callback.onError(error) },
        ).send()
    }
}
