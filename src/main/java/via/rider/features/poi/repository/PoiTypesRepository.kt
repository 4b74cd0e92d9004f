/*
 * Loads the POI types from the backend and maps them into PoiType objects. fetchTypes first checks
 * that credentials exist, then suspends until the request's success listener or error listener
 * resumes it. The success listener hands the response back to the repository's mapping step. An
 * entry that fails to map is caught on its own instead of failing the whole call.
 */
package via.rider.features.poi.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.ViaRiderApplication
import via.rider.common.bind
import via.rider.common.toList
import via.rider.features.poi.entity.PoiType
import via.rider.features.poi.mapper.PoiGeoTypesMapper
import via.rider.frontend.entity.pois.enums.POIProjectionType
import via.rider.frontend.error.MissingWhoAmIException
import via.rider.frontend.request.poi.types.PoiTypesRequestFactory
import via.rider.frontend.response.poi.GetPoiTypesResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.utils.LocaleUtils
import via.rider.repository.CredentialsRepository

class PoiTypesRepository (private val credentialsRepository: CredentialsRepository, private val poiGeoTypesMapper: PoiGeoTypesMapper) {

    /**
     * Fetches POI types available.
     * @return The list of POI types.
     * @throws MissingWhoAmIException If whoAmI isn't yet configured.
     */
    @Throws(MissingWhoAmIException::class)
    suspend fun fetchTypes() : List<PoiType> {
        // This check runs before the request, so missing credentials throw MissingWhoAmIException
        // without any network call.
        checkWhoAmIConfigured()
        return suspendCancellableCoroutine {
            // The locale is read from the application at call time, so each fetch uses the current
            // locale.
            PoiTypesRequestFactory.createPoiTypesRequest(LocaleUtils.getLocale(ViaRiderApplication.getInstance()), POIProjectionType.FULL,
                PoiTypesSuccessListener(it, this),
                PoiTypesErrorListener(it)
            ).send()
        }
    }

    private fun toPoiTypes(response: GetPoiTypesResponse): List<PoiType> {
        // A null type list gives an empty result instead of an error.
        return response.geoObjectTypes?.map{
            // runCatching stops an exception from one entry, such as one with an empty
            // display-name map, from escaping onResponse. The resulting Results are then passed to
            // bind and toList.
            val result = runCatching { poiGeoTypesMapper.map(it)}
            result
        }?.bind()?.toList() ?: emptyList()
    }

    @Throws(MissingWhoAmIException::class)
    private fun checkWhoAmIConfigured() {
        if (!credentialsRepository.credentials.isPresent()) {
            throw MissingWhoAmIException()
        }
    }

    private class PoiTypesErrorListener(private val continuation : Continuation<List<PoiType>>) : ErrorListener {

        override fun onErrorResponse(e: APIError?) {
            continuation.resumeWithException(e!!)
        }
    }

    private class PoiTypesSuccessListener(private val continuation : Continuation<List<PoiType>>, private val poiTypesRepository: PoiTypesRepository) : ResponseListener<GetPoiTypesResponse> {

        override fun onResponse(response: GetPoiTypesResponse) {
            continuation.resume(poiTypesRepository.toPoiTypes(response))
        }
    }

}
