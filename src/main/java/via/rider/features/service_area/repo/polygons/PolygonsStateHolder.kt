/*
 * Keeps the cached polygons response and a StateFlow view of it in step. updateResponse and
 * clearCache change the cache first and then the flow, so observers and later cache reads see the
 * same value.
 */
package via.rider.features.service_area.repo.polygons

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.frontend.response.ServiceAreaResponse

class PolygonsStateHolder(
    private val cache: PolygonsCache
) {
    /**
     * Seeded from the cache when the object is created, so collectors first get the last stored
     * response, or null if nothing is stored.
     */
    private val mutableState =
        MutableStateFlow(cache.getCached(ServiceAreaTypeToken()))

    private val state: StateFlow<ServiceAreaResponse?> = mutableState


    /**
     * Reads from the cache, not the flow.
     */
    fun getServiceAreaResponse(): ServiceAreaResponse? = cache.loadResponse()

    fun getPolygonsFlow(): StateFlow<ServiceAreaResponse?> = state

    fun getTimestamp(): Long = cache.getTimestamp()

    fun isCacheValid(): Boolean = cache.isFresh()

    fun updateResponse(response: ServiceAreaResponse) {
        // Stored under the cache's current version so that isFresh accepts the entry afterwards.
        cache.store(response, cache.getVersion())
        mutableState.value = response
    }

    fun clearCache() {
        cache.clear()
        mutableState.value = null
    }
}
