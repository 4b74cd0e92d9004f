/*
 * Forwards each tapped departure, unchanged, to requestTimetable on the view it was built with,
 * and keeps no state of its own.
 */
package via.rider.components.pubtrans

import via.rider.components.pubtrans.recycler.TimetableAdapter
import via.rider.frontend.entity.ride.TransitStopInfo

/**
 * Hands a departure picked in the timetable over the map to the view, which passes the chosen
 * times on as the trip's timing.
 */
class TimetableViewDelegate(
    private val view: PublicTransportTimetableView
) : TimetableAdapter.ItemClickListener {

    override fun onItemClick(item: TransitStopInfo) {
        view.requestTimetable(item)
    }
}
