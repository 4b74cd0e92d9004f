/*
 * Turns the single schedule callback into a selection callback that fires only for non-null
 * schedules. It adds a cancel callback, which RideSchedulePicker's reset calls only on listeners
 * of this type.
 */
package via.rider.components.timepicker.timeslots;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A schedule listener for owners that care about a picked schedule (not about clearing it) and
 * about the picker being cancelled. Each callback has a default so an owner overrides only what it
 * needs.
 */
public interface RideScheduleListener extends ScheduleListener {

    /**
     * A changed schedule is a selected one; a cleared (null) schedule is ignored.
     */
    @Override
    default void onScheduleChanged(@Nullable RideSchedule schedule) {
        if (schedule != null) {
            onScheduleSelected(schedule);
        }
    }

    default void onScheduleSelected(@NonNull RideSchedule rideSchedule) {
    }

    default void onCancel() {
    }
}
