/*
 * Holds one page of a nullable result, its page count and the user's location.
 */
package via.rider.viewmodel

import via.rider.frontend.entity.location.ViaLatLng

data class PagedResult<Result>(val result: Result?, val page: Int, val totalPages: Int, val userLocation: ViaLatLng?)
