/*
 * Declares the single callback the picker calls after every slot pick.
 */
package via.rider.components.timepicker.timeslots;

import androidx.annotation.Nullable;

/**
 * Told each time the schedule picked in a RideSchedulePicker changes.
 */
public interface ScheduleListener {
    void onScheduleChanged(@Nullable RideSchedule schedule);
}
