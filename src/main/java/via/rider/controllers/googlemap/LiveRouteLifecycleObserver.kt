/*
 * Ties a vehicle live-route controller to a screen's lifecycle. On every resume the view model's
 * current ETA data is passed to the controller, and on destroy null is passed and the observer
 * removes itself.
 */
package via.rider.controllers.googlemap

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import via.rider.activities.multileg.TripDetailsViewModel

/**
 * Keeps a vehicle's live route in step with the screen: on resume the latest vehicle data is
 * drawn again, and when the screen is destroyed the marker and route are removed.
 */
class LiveRouteLifecycleObserver(
    private val tripDetailsViewModel: TripDetailsViewModel,
    private val controller: PublicTransportVehicleLiveRouteController,
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        controller.onEtaMarkerChanged(tripDetailsViewModel.publicTransportEtaData.value)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        controller.onEtaMarkerChanged(null)
        // Unregistering here means the lifecycle no longer references this observer, nor through
        // it the view model and the controller.
        owner.lifecycle.removeObserver(this)
    }
}
