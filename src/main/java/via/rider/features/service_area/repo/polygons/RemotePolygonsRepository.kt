/*
 * Fetches the service area polygons from the network. It sends a GetServiceAreaRequest and
 * suspends the caller until one of the request's listeners resumes the coroutine with a Result.
 */
package via.rider.features.service_area.repo.polygons

import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.features.city.CityManager
import via.rider.frontend.request.GetServiceAreaRequest
import via.rider.frontend.response.ServiceAreaResponse
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class RemotePolygonsRepository(
    private val credentialsRepository: CredentialsRepository,
    private val cityRepository: CityManager,
    private val clientUtil: ClientInfoProvider
) : PolygonsRepository {

    /**
     * The same continuation goes to both the success listener and the failure listener. The caller
     * stays suspended until one of them resumes it.
     */
    override suspend fun getPolygons(): Result<ServiceAreaResponse> = suspendCancellableCoroutine {
        GetServiceAreaRequest(
            credentialsRepository.credentials.orElse(null),
            cityRepository.getCityInfo()?.cityId,
            clientUtil.createClientInfo(),
            ServiceAreaSuccessListener(it),
            ServiceAreaFailureListener(it),
        ).send()
    }
}
