/*
 * Holds one origin and one destination for the whole process, read and written directly by
 * callers.
 */
package via.rider.features.common.repository

import via.rider.frontend.entity.location.ViaLatLng

class OriginDestinationRepository {

    var origin: ViaLatLng? = null
    var destination: ViaLatLng? = null

    fun clearLocations() {
        origin = null
        destination = null
    }

    companion object {
        /**
         * lazy creates the instance once, on the first getInstance call.
         */
        private val instanceHolder = lazy { OriginDestinationRepository() }
        @JvmStatic
        fun getInstance(): OriginDestinationRepository = instanceHolder.value
    }
}
