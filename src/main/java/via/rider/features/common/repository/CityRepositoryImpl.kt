/*
 * Gives the city info held by CityManager and fetches city data for a location as a suspending
 * call over a listener-based request.
 */
package via.rider.features.common.repository

import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

import via.rider.features.city.CityManager
import via.rider.frontend.RiderFrontendConsts
import via.rider.frontend.entity.location.CityInfo
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.request.GetCityRequest
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class CityRepositoryImpl @Inject constructor(
        private val credentialsRepository: CredentialsRepository,
        private val cityManager: CityManager,
        private val clientUtil: ClientInfoProvider
) : CityRepository {

    /**
     * Read from CityManager on every access; nothing is cached here.
     */
    override val cityInfo: CityInfo?
        get() {
            return cityManager.getCityInfo()
        }

    /**
     * The coroutine resumes only when one of the two listeners, each holding the continuation,
     * resumes it. Missing credentials are sent as null.
     */
    override suspend fun getCity(location: ViaLatLng?) = suspendCoroutine { continuation ->
        GetCityRequest(
                location,
                cityManager.getCityId(),
                clientUtil.createClientInfo(),
                credentialsRepository.credentials.orElse(null),
                RiderFrontendConsts.DEFAULT_TIMEOUT_IN_MILLIS,
                CityResponseListener(continuation),
                CityErrorListener(continuation)
        ).send()
    }

}
