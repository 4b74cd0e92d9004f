package via.rider.viewmodel

import android.app.Application
import via.rider.features.liveactivity.manager.RideStateReader
import via.statemachine.State

/**
 * The view model of the info views over the map (an icon and two lines of text). It reads the
 * current ride from the ride state reader it is built with.
 */
class InfoViewsViewModel(
    application: Application,
    val rideStateReader: RideStateReader,
) : ViaRiderStateMachineViewModel<State<*>>(application)
