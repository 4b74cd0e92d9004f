/*
 * Renders a month-by-month ride calendar: a month header, previous and next arrows, a row of
 * localized weekday names and a horizontal RecyclerView that snaps one month into view.
 * RidesCalendarAdapter supplies the months and reports day taps to onDayClicked, which tracks the
 * selected day and forwards it to the DateSelectionListener. currentPosition holds the index of
 * the snapped month. setRides, the snap scroll listener and setVisibility read or update it. Each
 * change goes through updateMonthHeader, which refreshes the title, enables the arrows and sets
 * their TalkBack descriptions.
 */
package via.rider.components.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;

import via.rider.adapters.RidesCalendarAdapter;
import via.rider.components.CustomTextView;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.DateSelectionListener;
import via.rider.util.DateFormatUtils;
import via.rider.util.TypefaceUtils;

public class RidesCalendar extends LinearLayout implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(RidesCalendar.class);

    private CustomTextView headerText;

    private ImageView prevMonthButton;

    private ImageView nextMonthButton;

    private LinearLayout weekdaysBar;

    private RecyclerView calendarRecycler;

    private LinearSnapHelper snapHelper;

    private RidesCalendarAdapter adapter;

    /**
     * Adapter index of the month snapped into view; it starts at 0, and setVisibility scrolls back
     * to it when the calendar is shown again.
     */
    private int currentPosition = 0;

    /**
     * The day cell last tapped; its live selected state decides whether getSelectedDate returns
     * anything.
     */
    private View selectedView = null;

    private DateSelectionListener dayClickListener;

    /**
     * Null until a day is selected, and reset to null when the tapped cell is toggled off.
     */
    private Date selectedDate = null;

    public RidesCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.rides_calendar_layout, this);

        prevMonthButton = findViewById(R.id.ivCalendarPrevMonthBtn);
        prevMonthButton.setOnClickListener(this);

        nextMonthButton = findViewById(R.id.ivCalendarNextMonthBtn);
        nextMonthButton.setOnClickListener(this);

        headerText = findViewById(R.id.tvCalendarHeaderText);

        weekdaysBar = findViewById(R.id.llWeekdaysBar);

        calendarRecycler = findViewById(R.id.rvCalendar);
        calendarRecycler.setHasFixedSize(true);

        populateWeekdays();

        setupRecycler();
    }

    @NotNull
    private SimpleDateFormat getHeaderFormat() {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    }

    /**
     * Returns 0 when the recycler or its adapter is not set yet.
     */
    private int getItemsCount() {
        return calendarRecycler != null && calendarRecycler.getAdapter() != null ? calendarRecycler.getAdapter().getItemCount() : 0;
    }

    private void setupRecycler() {
        // The header shows today's month until updateMonthHeader finds a month for a position.
        headerText.setText(getHeaderFormat().format(new Date()));

        adapter = new RidesCalendarAdapter((view, date, notify) -> onDayClicked(view, date, notify));

        calendarRecycler.addOnScrollListener(new SnapScrollListener());

        calendarRecycler.setLayoutManager(new CalendarLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        calendarRecycler.setAdapter(adapter);

        snapHelper = new LinearSnapHelper();

        // The snap helper settles scrolling on one month, and findSnapView on it is how every
        // method here finds the month in view.
        snapHelper.attachToRecyclerView(calendarRecycler);

        calendarRecycler.scrollToPosition(currentPosition);

        updateMonthHeader(currentPosition);
    }

    private void populateWeekdays() {
        // Starts from the locale's first weekday and walks seven consecutive days, so each label
        // lines up with its column in the month grid.
        int dayOfWeek = DateFormatUtils.getFirstDayOfWeek();

        for (int i = 1; i < 8; i++) {
            String shortWeekday = DateFormatUtils.formatDayOfWeek(dayOfWeek, "EEE");
            String weekday = DateFormatUtils.formatDayOfWeek(dayOfWeek, "EEEE");
            CustomTextView text = new CustomTextView(getContext());
            text.setTypeface(TypefaceUtils.getTypeface(getContext(), R.string.typeface_regular));
            text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            text.setText(shortWeekday);
            // TalkBack announces the full weekday name instead of the abbreviation.
            text.setContentDescription(weekday);
            text.setAllCaps(true);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.very_small_text_size));

            text.setTextColor(ContextCompat.getColor(getContext(), R.color.mid_dark_text));

            // Width 0 with weight 1 gives each of the seven labels an equal share of the bar.
            weekdaysBar.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayOfWeek = DateFormatUtils.nextDay(dayOfWeek).getDayOfWeek();
        }
    }

    /**
     * Tapping a new date deselects the previous cell, unless it is the same view, and then toggles
     * the tapped cell. selectedDate follows the toggle, so it becomes null if the cell ends up
     * unselected. Re-tapping the selected date always leaves it selected. The listener is called
     * only when the adapter asks for notification.
     */
    private void onDayClicked(View view, Date date, boolean notifySelectionChange) {
        if (!DateFormatUtils.isSameDate(selectedDate, date)) {
            logger.debug("CHECK_CALENDAR, !isSameDate: " + selectedDate + ", " + date);

            if (selectedView != null) {
                if (!view.equals(selectedView)) {
                    selectedView.setSelected(false);
                }
            }

            view.setSelected(!view.isSelected());
            selectedView = view;

            selectedDate = view.isSelected() ? date : null;

        } else {
            logger.debug("CHECK_CALENDAR, isSameDate: " + selectedDate + ", " + date);
            view.setSelected(true);
            selectedView = view;
        }

        if (dayClickListener != null && notifySelectionChange) {
            logger.debug("CHECK_CALENDAR, notifySelectionChange1: " + notifySelectionChange);
            dayClickListener.onDateSelected(view, date, notifySelectionChange);
        }
    }

    public Date getSelectedDate() {
        // Checks the cell's current selected state, so a stored date whose cell is no longer
        // selected yields null.
        return (selectedView != null && selectedView.isSelected()) ? selectedDate : null;
    }

    /**
     * Loads rides into the adapter and picks the month to show. The start position is the snapped
     * month, or -1 when no child is snapped. A positive pending scroll position from the adapter
     * overrides it and is then cleared. If the position is still negative and no minDate was
     * given, today's month is used. A positive result is scrolled to and becomes currentPosition,
     * while 0 or a negative one only refreshes the header from the snapped month. For example, a
     * pending position of 3 scrolls to the fourth month and titles the header with it.
     */
    public void setRides(List<PrescheduledRecurringSeriesRide> rides, @Nullable Date minDate,
                         @Nullable Date maxDate, boolean forceRecalculation) {
        int position = 0;
        if (calendarRecycler != null && snapHelper != null) {
            position = calendarRecycler.getChildLayoutPosition(snapHelper.findSnapView(calendarRecycler.getLayoutManager()));
        }

        if (adapter != null) {
            // Without a minDate, the adapter's range starts from now.
            adapter.setData(rides, minDate != null ? minDate : new Date(), maxDate, forceRecalculation);

            if (adapter.getPendingScrollPosition() > 0) {
                position = adapter.getPendingScrollPosition();
                adapter.setPendingScroll(false);
            }

            if (position < 0 && minDate == null) {
                position = adapter.getPositionForDate(new Date());
            }
        }

        if (position > 0) {
            int finalPosition = position;
            // Posted to the recycler's queue, so the scroll runs after the current call returns
            // rather than in the middle of the data update.
            calendarRecycler.post(() -> scrollTo(finalPosition));
            if (position != currentPosition) {
                currentPosition = position;

                updateMonthHeader(position);
            }
        } else {
            refreshFromSnap();
        }
    }

    /**
     * Titles the header for the snapped month. When nothing is snapped but items exist, it falls
     * back to the first month; with no items it leaves the header untouched.
     */
    private void refreshFromSnap() {
        if (calendarRecycler != null && snapHelper != null) {
            View view = snapHelper.findSnapView(calendarRecycler.getLayoutManager());
            int finalPosition = calendarRecycler.getChildLayoutPosition(view);
            if (finalPosition < 0 && getItemsCount() > 0) {
                updateMonthHeader(0);
            } else if (finalPosition >= 0) {
                updateMonthHeader(finalPosition);
            }
        }
    }

    private void scrollTo(int position) {
        calendarRecycler.scrollToPosition(position);
    }

    /**
     * Does nothing when the adapter's month list is missing or too short for position. A single
     * month disables both arrows; otherwise the last month disables next, the first disables prev,
     * and any other position enables both. For 3 months at position 2, next is disabled, prev
     * stays enabled and its description names month 1.
     */
    private void updateMonthHeader(int position) {
        if (adapter != null) {
            List<Date> dates = adapter.getMonths();
            if (dates != null && dates.size() > position) {
                headerText.setText(getHeaderFormat().format(dates.get(position)));
                if (getItemsCount() == 1) {
                    nextMonthButton.setEnabled(false);
                    prevMonthButton.setEnabled(false);
                    updateArrowDescriptions(position, dates, false, false);
                } else if (position == getItemsCount() - 1) {
                    nextMonthButton.setEnabled(false);
                    prevMonthButton.setEnabled(true);
                    updateArrowDescriptions(position, dates, true, false);
                } else if (position == 0) {
                    nextMonthButton.setEnabled(true);
                    prevMonthButton.setEnabled(false);
                    updateArrowDescriptions(position, dates, false, true);
                } else {
                    nextMonthButton.setEnabled(true);
                    prevMonthButton.setEnabled(true);
                    updateArrowDescriptions(position, dates, true, true);
                }
            }
        }
    }

    /**
     * Builds each arrow's TalkBack text from the neighbouring month, in the same format as the
     * header. Only arrows flagged true are updated, so a disabled arrow keeps its previous
     * description. Any failure is logged and stops the update.
     */
    private void updateArrowDescriptions(int position, List<Date> dates, boolean prev, boolean next) {
        try {
            if (prev) {
                Date prevDate = dates.get(position - 1);
                if (prevDate != null) {
                    prevMonthButton.setContentDescription(String.format(getContext().getString(R.string.talkback_select_previous_month), getHeaderFormat().format(prevDate)));
                }
            }
            if (next) {
                Date nextDate = dates.get(position + 1);
                if (nextDate != null) {
                    nextMonthButton.setContentDescription(String.format(getContext().getString(R.string.talkback_select_next_month), getHeaderFormat().format(nextDate)));
                }
            }
        } catch (Exception e) {
            logger.warning("Failed to set content description", e);
        }
    }

    @Override
    public void onClick(View v) {
        // The arrows move relative to the snapped month, not currentPosition. The bounds checks
        // keep the target between 0 and the last index, and SnapScrollListener updates the header
        // once the smooth scroll settles.
        int centerItemPosition = calendarRecycler.getChildLayoutPosition(snapHelper.findSnapView(calendarRecycler.getLayoutManager()));

        switch (v.getId()) {
            case R.id.ivCalendarPrevMonthBtn:
                logger.debug("on PREV month click");
                --centerItemPosition;
                if (centerItemPosition >= 0) {
                    calendarRecycler.smoothScrollToPosition(centerItemPosition);
                }
                break;

            case R.id.ivCalendarNextMonthBtn:
                logger.debug("on NEXT month click");
                ++centerItemPosition;
                if (centerItemPosition < getItemsCount()) {
                    calendarRecycler.smoothScrollToPosition(centerItemPosition);
                }
                break;

            default:
                break;
        }
    }

    public void setDayClickListener(DateSelectionListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // When the calendar becomes visible, it jumps without animation to the month recorded
            // in currentPosition.
            calendarRecycler.scrollToPosition(currentPosition);
        }
    }

    /**
     * Handles only the idle state, so the header changes once per settled scroll rather than on
     * every frame, and only when the snapped index differs from currentPosition.
     */
    private class SnapScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                int centerItemPosition = recyclerView.getChildLayoutPosition(
                        snapHelper.findSnapView(recyclerView.getLayoutManager()));

                if (currentPosition != centerItemPosition) {
                    currentPosition = centerItemPosition;
                    updateMonthHeader(currentPosition);
                }
            }
        }
    }
}
