/*
 * Adapts the timetable adapter's click callback to the timetable screen: every tapped
 * TransitStopInfo goes straight to finishWithResult, with no checks here, so the screen decides
 * what to return.
 */
package via.rider.activities;

import androidx.annotation.NonNull;

import via.rider.components.pubtrans.recycler.TimetableAdapter;
import via.rider.frontend.entity.ride.TransitStopInfo;

/**
 * Departure taps of the timetable screen: the chosen departure is handed back to the screen that
 * opened the timetable, with its ride times.
 */
public class PublicTransportActivityListener implements TimetableAdapter.ItemClickListener {

    private final PublicTransportTimetableActivity activity;

    public PublicTransportActivityListener(@NonNull PublicTransportTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(@NonNull TransitStopInfo item) {
        activity.finishWithResult(item);
    }
}
