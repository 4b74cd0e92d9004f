/*
 * Defines the suspending backend POI calls: POIs on the map inside a bounding box, details for one
 * object, and paged text search. Each call returns a GetPoiResponse.
 */
package via.rider.features.poi.repository

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.error.MissingWhoAmIException
import via.rider.frontend.response.poi.GetPoiResponse

interface PoiRemoteDataSource {
    /**
     * Declared for Java callers. The implementation throws before sending if no credentials are
     * stored.
     */
    @Throws(MissingWhoAmIException::class)
    suspend fun fetchMapPois(
        locale: String,
        minItemsForGeoClustering: Int?,
        boundingBox: String,
        pageSize: Int,
        objectTypeNames: List<String>,
        hubType: String?
    ): GetPoiResponse

    @Throws(MissingWhoAmIException::class)
    suspend fun fetchPoiDetails(objectUUID: String?, locale: String): GetPoiResponse

    suspend fun searchPois(
        locale: String,
        pageSize: Int,
        pageNumber: Int,
        query: List<String?>,
        userLocation: ViaLatLng?
    ): GetPoiResponse
}
