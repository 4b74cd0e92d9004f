package via.rider.features.poi.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import via.rider.features.subservices.usecase.GetActiveSubServicesUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.pois.enums.MatchMethod
import via.rider.frontend.entity.pois.enums.POIProjectionType
import via.rider.frontend.error.MissingWhoAmIException
import via.rider.frontend.request.poi.details.PoiDetailsRequestFactory
import via.rider.frontend.request.poi.objects.PoiRequestFactory
import via.rider.frontend.response.poi.GetPoiResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.repository.CredentialsRepository

/**
 * Each call bridges a callback request into a suspend function; the success or error listener
 * resumes the coroutine, and each request must call exactly one of them once or the caller hangs
 * or crashes.
 */
class PoiRemoteDataSourceImpl(private val credentialsRepository: CredentialsRepository, private val getSelectedSubServiceOrAllSubServices: GetActiveSubServicesUseCase) : PoiRemoteDataSource {

    /**
     * Fetches the POIs available around the specified [boundingBox], with the specified parameters.
     * @param locale The rider locale to be used.
     * @param minItemsForGeoClustering Minimum number of objects to be within each geo grid before the objects are
     * "geo clustered" to form a ClusterPOI object.
     * @param boundingBox The bounding box.
     * @param pageSize Page size.
     * @param objectTypeNames Filter by POI types.
     * @param hubType The hub type to fetch, if any.
     * @return The POIs fetched.
     * @throws MissingWhoAmIException If whoAmI isn't yet configured.
     */
    @Throws(MissingWhoAmIException::class)
    override suspend fun fetchMapPois(
        locale: String,
        minItemsForGeoClustering: Int?,
        boundingBox: String,
        pageSize: Int,
        objectTypeNames: List<String>,
        hubType: String?
    ): GetPoiResponse {
        // Throws before the request is built, so nothing is sent without credentials.
        checkWhoAmIConfigured()
        // Plain suspendCoroutine: cancelling the caller does not stop the request, and it still
        // resumes when the response arrives.
        return suspendCoroutine {
            PoiRequestFactory.createPoiRequestForMap(
                POIProjectionType.LITE,
                locale,
                minItemsForGeoClustering,
                boundingBox,
                hubType,
                pageSize,
                objectTypeNames,
                getSelectedSubServiceOrAllSubServices.resolveSubServiceIds(),
                MatchMethod.EQUAL.toString(),
                MapSuccessListener(it),
                MapErrorListener(it)
            ).send()
        }
    }

    @Throws(MissingWhoAmIException::class)
    private fun checkWhoAmIConfigured() {
        if (!credentialsRepository.credentials.isPresent()) {
            throw MissingWhoAmIException()
        }
    }

    /**
     * Fetches the details of the POI with the specified [objectUUID].
     * @param locale The rider locale to be used.
     * @param objectUUID The POI UUID.
     * @return The POI details fetched from the backend.
     * @throws MissingWhoAmIException If whoAmI isn't yet configured.
     */
    @Throws(MissingWhoAmIException::class)
    override suspend fun fetchPoiDetails(objectUUID: String?, locale: String): GetPoiResponse {
        checkWhoAmIConfigured()
        // The map and search calls ask for LITE projection; details asks for FULL so a single POI
        // comes back with all its fields.
        return suspendCoroutine {
            PoiDetailsRequestFactory.createPoiDetailsRequest(
                POIProjectionType.FULL,
                locale,
                null,
                objectUUID,
                DetailsSuccessListener(it),
                DetailsErrorListener(it)
            ).send()
        }
    }


    /**
     * Search POIs with specific name.
     * @param locale The rider locale to be used.
     * @param pageSize Page size.
     * @param query The query to look for.
     * @param userLocation The user's current location.
     * @return The POIs matching the search criteria.
     * @throws MissingWhoAmIException If whoAmI isn't yet configured.
     */
    override suspend fun searchPois(
            locale: String,
            pageSize: Int,
            pageNumber: Int,
            query: List<String?>,
            userLocation: ViaLatLng?
    ): GetPoiResponse {
        // Same credentials check as the other fetches, even though the interface declares no
        // exception here.
        checkWhoAmIConfigured()
        return suspendCoroutine {
            PoiRequestFactory.createPoiRequestForSearch(
                POIProjectionType.LITE,
                locale,
                pageSize,
                pageNumber,
                query,
                getSelectedSubServiceOrAllSubServices.resolveSubServiceIds(),
                MatchMethod.EQUAL.toString(),
                userLocation?.toQuery(),
                SearchSuccessListener(it),
                SearchErrorListener(it)
            ).send()
        }
    }

    /**
     * Each request has its own listener pair; they all resume with the response itself, or throw
     * the APIError, which must not be null or the !! throws instead of resuming.
     */
    private class SearchErrorListener(private val continuation : Continuation<GetPoiResponse>) : ErrorListener {

        override fun onErrorResponse(e: APIError?) {
            continuation.resumeWithException(e!!)
        }
    }

    private class SearchSuccessListener(private val continuation : Continuation<GetPoiResponse>) : ResponseListener<GetPoiResponse> {

        override fun onResponse(response: GetPoiResponse) {
            continuation.resume(response)
        }
    }

    private class MapErrorListener(private val continuation : Continuation<GetPoiResponse>) : ErrorListener {

        override fun onErrorResponse(e: APIError?) {
            continuation.resumeWithException(e!!)
        }
    }

    private class MapSuccessListener(private val continuation : Continuation<GetPoiResponse>) : ResponseListener<GetPoiResponse> {

        override fun onResponse(response: GetPoiResponse) {
            continuation.resume(response)
        }
    }

    private class DetailsErrorListener(private val continuation : Continuation<GetPoiResponse>) : ErrorListener {

        override fun onErrorResponse(e: APIError?) {
            continuation.resumeWithException(e!!)
        }
    }

    private class DetailsSuccessListener(private val continuation : Continuation<GetPoiResponse>) : ResponseListener<GetPoiResponse> {

        override fun onResponse(response: GetPoiResponse) {
            continuation.resume(response)
        }
    }
}
