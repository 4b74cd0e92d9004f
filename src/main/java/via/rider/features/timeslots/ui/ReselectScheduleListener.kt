/*
 * Forwards timeslot picker events to a ReselectTimeslotViewModel: a cancel calls its
 * trackBookRideAnalytics, and a chosen schedule is stored in its rideSchedule property.
 */
package via.rider.features.timeslots.ui

import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.components.timepicker.timeslots.RideScheduleListener
import via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel

class ReselectScheduleListener(private val reselectViewModel: ReselectTimeslotViewModel) :
    RideScheduleListener {

    override fun onCancel() {
        reselectViewModel.trackBookRideAnalytics()
    }

    override fun onScheduleSelected(rideSchedule: RideSchedule) {
        // Each selection overwrites the stored schedule, so the last one wins.
        reselectViewModel.rideSchedule = rideSchedule
    }
}
