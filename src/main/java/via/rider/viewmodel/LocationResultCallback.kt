/*
 * Adapts the location provider's callback to a coroutine, resuming the suspended caller with the
 * resolved location once it arrives.
 */
package via.rider.viewmodel

import kotlinx.coroutines.CancellableContinuation
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.util.LocationProvider
import kotlin.coroutines.resume

class LocationResultCallback(
    private val continuation: CancellableContinuation<ViaLatLng>): LocationProvider.ViaLatLngResultConsumer {

    override fun onLocationResolved(location: ViaLatLng) {
        continuation.resume(location)
    }

}
