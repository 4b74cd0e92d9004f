/*
 * Fetches the manual-selection whitelists for one polygon and whitelist type through the cached
 * legacy networking base class. fetchWhitelists passes the caller's flags and callbacks, together
 * with a request factory, to runOnCoroutine in that base class and returns its coroutine Job. The
 * factory holds the polygon, the type and the networking dependencies. It reads the credentials
 * and the city id only when build is called, with the listeners it is given.
 */
package via.rider.features.service_area.repo.manual_selection

import kotlinx.coroutines.Job
import via.rider.features.city.CityManager
import via.rider.features.city.CityManagerProvider
import via.rider.frontend.entity.location.ManualSelectionWhitelistType
import via.rider.frontend.network.LegacyNetworkingDI
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.network.repository.CachedLegacyNetworkRepository
import via.rider.frontend.network.repository.CachedNetworkRepository
import via.rider.frontend.request.ManualSelectionWhitelistsRequest
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.infra.frontend.RetryPolicy
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.model.RequestFailureInvestigation

class ManualSelectionWhitelistsRepository(
    localRepository: ManualSelectionLocalRepository,
    legacyNetworkingDI: LegacyNetworkingDI,
) : CachedLegacyNetworkRepository<ManualSelectionWhitelistsRequest, ManualSelectionWhitelistsResponse>(
    localRepository,
    legacyNetworkingDI
) {

    /**
     * Either callback may be null. retryPolicy and failureInvestigation default to null and are
     * passed through unchanged. The returned Job can be used to cancel the work.
     */
    fun fetchWhitelists(
        polygonId: Int,
        manualSelectionWhitelistType: ManualSelectionWhitelistType,
        fromNetwork: Boolean,
        retryPolicy: RetryPolicy? = null,
        failureInvestigation: RequestFailureInvestigation? = null,
        onSuccess: ((NetworkResult.Success<ManualSelectionWhitelistsResponse>) -> Unit)?,
        onFailed: ((NetworkResult.Failure<ManualSelectionWhitelistsResponse>) -> Unit)?
    ): Job = runOnCoroutine(
        fromNetwork = fromNetwork,
        retryPolicy = retryPolicy,
        failureInvestigation = failureInvestigation,
        onSuccess = onSuccess,
        onFailed = onFailed,
        requestBuilder = WhitelistsRequestFactory(
            polygonId = polygonId,
            manualSelectionWhitelistType = manualSelectionWhitelistType,
            legacyNetworkingDI = legacyNetworkingDI,
        )
    )

    companion object {
        // Credentials and the city id are read inside build, not here, so a request built later
        // sees the values current at that time.
        class WhitelistsRequestFactory(
            private val polygonId: Int,
            private val manualSelectionWhitelistType: ManualSelectionWhitelistType,
            private val legacyNetworkingDI: LegacyNetworkingDI,
            private val cityManager: CityManager = CityManagerProvider.get()
        ) : CachedNetworkRepository.RequestBuilder<ManualSelectionWhitelistsRequest, ManualSelectionWhitelistsResponse> {
            override fun build(
                onResponse: ResponseListener<ManualSelectionWhitelistsResponse>,
                onError: ErrorListener
            ) = ManualSelectionWhitelistsRequest(
                legacyNetworkingDI.credentialsRepository.credentials.orElse(null),
                polygonId,
                cityManager.getCityId(),
                legacyNetworkingDI.clientUtil.createClientInfo(),
                manualSelectionWhitelistType,
                onResponse,
                onError
            )
        }
    }
}
