/*
 * Specialises the rider state-machine view model to trip states; each instance also owns its own
 * WalkingRouteManager.
 */
package via.rider.viewmodel

import android.app.Application
import via.rider.managers.WalkingRouteManager
import via.rider.statemachine.states.BaseRiderTripState

class RiderTripViewModel (application : Application) : ViaRiderStateMachineViewModel<BaseRiderTripState<*>>(
    application
) {
    val tripManager = WalkingRouteManager()
}
