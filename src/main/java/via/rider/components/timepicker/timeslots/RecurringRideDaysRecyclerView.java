/*
 * Shows the week as one row of seven tappable cells and keeps two sets of ISO day numbers, the
 * days allowed and the days chosen, which every binding reads. Setters replace a set and redraw
 * the whole grid without telling anyone. Only a tap goes through toggle, which flips one day and
 * then hands the listener the sorted choice. Both setters and toggle keep the chosen days a subset
 * of the allowed ones.
 */
package via.rider.components.timepicker.timeslots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The seven days of the week (Monday first) as toggles, for choosing the days a ride repeats on.
 * Days the service does not operate on cannot be chosen. Days are ISO numbers, 1 Monday to 7
 * Sunday.
 */
public class RecurringRideDaysRecyclerView extends RecyclerView {

    /**
     * Told whenever the chosen days change, with the days in week order.
     */
    public interface OnDaysSelectedListener {
        void onDaysSelected(@NonNull List<Integer> days);
    }

    /**
     * Filled with every day in the constructor, so any day can be chosen until operating days are
     * given.
     */
    private final Set<Integer> operatingDays = new HashSet<>();
    private final Set<Integer> selectedDays = new HashSet<>();
    @Nullable
    private OnDaysSelectedListener listener;

    public RecurringRideDaysRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RecurringRideDaysRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Seven columns and seven items put the whole week in one row: position 0 is Monday and
        // position 6 is Sunday.
        setLayoutManager(new GridLayoutManager(context, 7));
        for (int day = 1; day <= 7; day++) {
            operatingDays.add(day);
        }
        setAdapter(new DaysAdapter());
    }

    public void setOnDaysSelectedListener(@Nullable OnDaysSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The days the service operates on; an empty or missing list allows every day.
     */
    public void setOperatingDays(@Nullable List<Integer> days) {
        operatingDays.clear();
        if (days == null || days.isEmpty()) {
            for (int day = 1; day <= 7; day++) {
                operatingDays.add(day);
            }
        } else {
            operatingDays.addAll(days);
        }
        // Drops choices for days that no longer operate, so no disabled day is shown as chosen.
        // The listener is not told of this drop.
        selectedDays.retainAll(operatingDays);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the given days as chosen, without telling the listener.
     */
    public void setSelectedDays(@Nullable List<Integer> days) {
        selectedDays.clear();
        if (days != null) {
            for (Integer day : days) {
                // Null entries and non-operating days are skipped silently. With operating days 1
                // to 5, the list [5, 6, null] leaves only 5 chosen.
                if (day != null && operatingDays.contains(day)) {
                    selectedDays.add(day);
                }
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    @NonNull
    public List<Integer> getSelectedDays() {
        List<Integer> days = new ArrayList<>(selectedDays);
        // Sorting puts the unordered set in week order, for example {5, 1, 3} becomes [1, 3, 5].
        // Each call returns a fresh list.
        Collections.sort(days);
        return days;
    }

    private void toggle(int day) {
        if (!operatingDays.contains(day)) {
            return;
        }
        // Set.remove reports whether the day was chosen, so one call both tests and removes it. A
        // false result means the day was off, and it is now added.
        if (!selectedDays.remove(day)) {
            selectedDays.add(day);
        }
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            listener.onDaysSelected(getSelectedDays());
        }
    }


    private final class DaysAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int size = Math.round(40 * parent.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int day = position + 1;
            TextView view = (TextView) holder.itemView;
            DayOfWeek dayOfWeek = DayOfWeek.of(day);
            view.setText(dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault()));
            view.setContentDescription(dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()));
            boolean enabled = operatingDays.contains(day);
            view.setEnabled(enabled);
            view.setSelected(selectedDays.contains(day));
            // Chosen operating days are fully opaque, unchosen operating days are drawn at 0.6,
            // and non-operating days at 0.25.
            view.setAlpha(enabled ? (selectedDays.contains(day) ? 1f : 0.6f) : 0.25f);
            // Non-operating cells also get a click listener, but they are disabled, and toggle
            // ignores them anyway.
            view.setOnClickListener(v -> toggle(day));
        }

        @Override
        public int getItemCount() {
            return 7;
        }
    }
}
