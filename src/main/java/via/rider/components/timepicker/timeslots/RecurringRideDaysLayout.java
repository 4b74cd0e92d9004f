/*
 * Wraps the days grid in a layout inflated from its binding and forwards each call to that grid,
 * which holds the operating and chosen days and tells the listener. Its only logic of its own
 * turns a date into an ISO weekday before passing it on.
 */
package via.rider.components.timepicker.timeslots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import via.rider.databinding.RecurringRideDaysBinding;

/**
 * The days a custom recurring ride repeats on: a title over the seven day toggles.
 */
public class RecurringRideDaysLayout extends RelativeLayout {

    private final RecurringRideDaysBinding binding;

    public RecurringRideDaysLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecurringRideDaysLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the inflated views to this view, so the binding's
        // grid exists from construction on and every setter below can reach it.
        binding = RecurringRideDaysBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setOnDaysSelectedListener(@Nullable RecurringRideDaysRecyclerView.OnDaysSelectedListener listener) {
        binding.rvRecurringRideDays.setOnDaysSelectedListener(listener);
    }

    public void setOperatingDays(@Nullable List<Integer> days) {
        binding.rvRecurringRideDays.setOperatingDays(days);
    }

    public void setSelectedDays(@Nullable List<Integer> days) {
        binding.rvRecurringRideDays.setSelectedDays(days);
    }

    /**
     * Chooses only the weekday of the given date (the day of the first ride), without telling the
     * listener.
     */
    public void selectDayOf(@Nullable Date date) {
        if (date == null) {
            return;
        }
        // The weekday is taken in the device's time zone, so an instant near midnight can land on
        // a different day than elsewhere. A Wednesday gives 3. A day the service does not operate
        // on ends with nothing chosen, since the grid drops it.
        int day = date.toInstant().atZone(ZoneId.systemDefault()).getDayOfWeek().getValue();
        binding.rvRecurringRideDays.setSelectedDays(Collections.singletonList(day));
    }

    public void clearSelectedDays() {
        binding.rvRecurringRideDays.setSelectedDays(null);
    }
}
