package via.rider.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ridewithvia.RMVOnDemand.R;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.util.DateFormatUtils;

/**
 * The pages of the rides calendar, one month each, from the month of the earliest date to the
 * month of the latest. Days with a scheduled ride can be tapped; other days are only shown.
 */
public class RidesCalendarAdapter extends RecyclerView.Adapter<RidesCalendarAdapter.MonthViewHolder> {

    /**
     * Told which day was tapped, with its view; {@code notifySelectionChange} says whether the
     * selection change should be passed on.
     */
    public interface DayClickListener {
        void onDayClicked(View view, Date date, boolean notifySelectionChange);
    }

    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEKS = 6;

    private final DayClickListener listener;
    private final List<Date> months = new ArrayList<>();
    /** Days with rides, as day keys (see {@link #dayKey(Calendar)}). */
    private final Set<Integer> rideDays = new HashSet<>();
    @Nullable
    private Date firstRideDate;
    private boolean pendingScroll = false;
    private int pendingScrollPosition = -1;

    public RidesCalendarAdapter(@NonNull DayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows {@code rides} in the months from {@code minDate} to {@code maxDate} (to the month of
     * the last ride when there is no maximum). The first time, or when {@code forceRecalculation}
     * is set, the month of the first ride becomes the pending scroll target.
     */
    public void setData(@Nullable List<PrescheduledRecurringSeriesRide> rides, @NonNull Date minDate,
                        @Nullable Date maxDate, boolean forceRecalculation) {
        boolean firstData = months.isEmpty();
        rideDays.clear();
        firstRideDate = null;
        Date lastRideDate = null;
        if (rides != null) {
            Calendar calendar = Calendar.getInstance();
            for (PrescheduledRecurringSeriesRide ride : rides) {
                Long seconds = ride.getPrescheduledRecurringSeriesRideDetails() != null
                        ? ride.getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs()
                        : null;
                if (seconds == null) {
                    continue;
                }
                Date date = new Date(seconds * 1000L);
                calendar.setTime(date);
                rideDays.add(dayKey(calendar));
                if (firstRideDate == null || date.before(firstRideDate)) {
                    firstRideDate = date;
                }
                if (lastRideDate == null || date.after(lastRideDate)) {
                    lastRideDate = date;
                }
            }
        }
        Date end = maxDate != null ? maxDate : (lastRideDate != null && lastRideDate.after(minDate) ? lastRideDate : minDate);

        months.clear();
        Calendar month = startOfMonth(minDate);
        Calendar last = startOfMonth(end);
        while (!month.after(last)) {
            months.add(month.getTime());
            month.add(Calendar.MONTH, 1);
        }
        if (firstData || forceRecalculation) {
            pendingScrollPosition = firstRideDate != null ? getPositionForDate(firstRideDate) : -1;
            pendingScroll = pendingScrollPosition >= 0;
        }
        notifyDataSetChanged();
    }

    /**
     * The page to scroll to once, or -1 when there is none.
     */
    public int getPendingScrollPosition() {
        return pendingScroll ? pendingScrollPosition : -1;
    }

    public void setPendingScroll(boolean pendingScroll) {
        this.pendingScroll = pendingScroll;
    }

    /**
     * The page of the month of {@code date}; the first page for dates before the first month and
     * the last page for dates after the last month.
     */
    public int getPositionForDate(@NonNull Date date) {
        if (months.isEmpty()) {
            return 0;
        }
        Calendar target = startOfMonth(date);
        for (int i = 0; i < months.size(); i++) {
            if (startOfMonth(months.get(i)).equals(target)) {
                return i;
            }
        }
        return target.getTime().before(months.get(0)) ? 0 : months.size() - 1;
    }

    /**
     * The first day of every month shown, in page order.
     */
    public List<Date> getMonths() {
        return new ArrayList<>(months);
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int cellSize = dp(context, 40);
        for (int week = 0; week < MAX_WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int day = 0; day < DAYS_IN_WEEK; day++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                row.addView(cell, new LinearLayout.LayoutParams(0, cellSize, 1f));
            }
            page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new MonthViewHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        LinearLayout page = (LinearLayout) holder.itemView;
        Context context = page.getContext();
        Calendar day = startOfMonth(months.get(position));
        int month = day.get(Calendar.MONTH);
        // Columns start on the locale's first weekday, as the weekday bar above the pages does
        // (1 Monday ... 7 Sunday).
        int firstColumnDay = DateFormatUtils.getFirstDayOfWeek();
        int dayOfWeek = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : day.get(Calendar.DAY_OF_WEEK) - 1;
        int offset = (dayOfWeek - firstColumnDay + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        DateFormat talkbackFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());

        for (int week = 0; week < MAX_WEEKS; week++) {
            LinearLayout row = (LinearLayout) page.getChildAt(week);
            boolean rowUsed = false;
            for (int column = 0; column < DAYS_IN_WEEK; column++) {
                TextView cell = (TextView) row.getChildAt(column);
                int index = week * DAYS_IN_WEEK + column;
                if (index < offset || day.get(Calendar.MONTH) != month) {
                    clearCell(cell);
                    continue;
                }
                rowUsed = true;
                Date date = day.getTime();
                boolean hasRide = rideDays.contains(dayKey(day));
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                cell.setContentDescription(talkbackFormat.format(date));
                cell.setSelected(false);
                cell.setTextColor(ContextCompat.getColor(context, hasRide ? R.color.dark_text : R.color.mid_dark_text));
                if (hasRide) {
                    cell.setBackgroundResource(R.drawable.bg_checkbox_calendar_date);
                    cell.setOnClickListener(v -> listener.onDayClicked(v, date, true));
                    cell.setClickable(true);
                } else {
                    cell.setBackground(null);
                    cell.setOnClickListener(null);
                    cell.setClickable(false);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            row.setVisibility(rowUsed ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    private static void clearCell(TextView cell) {
        cell.setText(null);
        cell.setContentDescription(null);
        cell.setBackground(null);
        cell.setOnClickListener(null);
        cell.setClickable(false);
    }

    private static Calendar startOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    static class MonthViewHolder extends RecyclerView.ViewHolder {
        MonthViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
