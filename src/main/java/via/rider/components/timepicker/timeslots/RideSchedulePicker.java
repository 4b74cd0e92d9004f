package via.rider.components.timepicker.timeslots;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.timepicker.WheelPicker;
import via.rider.components.timepicker.WheelPickerAdapter;
import via.rider.frontend.entity.ride.recurring.RecurringType;
import via.rider.frontend.entity.ride.recurring.TimeslotFormatType;

/**
 * Picks the time slot of a prescheduled ride: a wheel of days next to a wheel of the day's time
 * slots. Each pick builds a {@link RideSchedule} (slot start, slot end, the text of the slot and
 * the current repeat type) and tells the {@link ScheduleListener}. A slot at 1 ms after the epoch
 * stands for "now" and is offered first.
 */
public class RideSchedulePicker extends LinearLayout {

    private static final long NOW_MARKER = WheelDayPicker.NOW_MARKER;

    private final WheelDayPicker dayWheel;
    private final TimeWheel timeWheel;
    /**
     * The time wheel and the day wheel, for the screen to pass touches on to the one in focus.
     */
    public final WheelPicker<Date> timePicker;
    public final WheelDayPicker dayPicker;
    /**
     * The rows of the time wheel (the slots of the selected day).
     */
    public final WheelPickerAdapter adapter;

    private final List<Date> slots = new ArrayList<>();
    private final List<Date> daySlots = new ArrayList<>();
    private long durationMs;
    @Nullable
    private TimeslotFormatType formatType;
    private long offsetMs;
    private boolean showNow = true;
    @NonNull
    private RecurringType recurringType = RecurringType.OT;
    @Nullable
    private RideSchedule rideSchedule;
    @Nullable
    private ScheduleListener scheduleListener;
    @Nullable
    private Runnable initializationFinishedListener;

    public RideSchedulePicker(@NonNull Context context) {
        this(context, null);
    }

    public RideSchedulePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int height = Math.round(200 * getResources().getDisplayMetrics().density);
        dayWheel = new WheelDayPicker(context);
        dayWheel.setOnDaySelectedListener((picker, position, tag, date) -> onDayPicked(date));
        addView(dayWheel, new LayoutParams(0, height, 1f));
        timeWheel = new TimeWheel(context);
        adapter = timeWheel.getWheelAdapter();
        addView(timeWheel, new LayoutParams(0, height, 1f));
        timePicker = timeWheel;
        dayPicker = dayWheel;
    }

    public void setTextSize(int textSizePx) {
        adapter.setTextSizePx(textSizePx);
    }

    /**
     * Whether the "now" slot, when given, is offered.
     */
    public void setShowNow(boolean showNow) {
        this.showNow = showNow;
    }

    public void setPickerInitializationFinishedListener(@Nullable Runnable listener) {
        this.initializationFinishedListener = listener;
    }

    public void setScheduleListener(@Nullable ScheduleListener listener) {
        this.scheduleListener = listener;
    }

    /**
     * Offers the given slots.
     *
     * @param timeslots   the slots' start times (a slot at 1 ms after the epoch is "now")
     * @param durationSec the length of a slot
     * @param formatType  how a slot is shown: its start, or its middle
     * @param offsetMs    the offset from a slot's start to the time shown for it
     */
    public void setTimeslots(@Nullable List<Date> timeslots, @Nullable Integer durationSec,
                             @Nullable TimeslotFormatType formatType, long offsetMs) {
        this.durationMs = durationSec == null ? 0 : durationSec * 1000L;
        this.formatType = formatType;
        this.offsetMs = offsetMs;
        applySlots(timeslots, null);
    }

    /**
     * Offers the slots between the two dates and selects the given one (the first slot when it is
     * null or not offered).
     */
    public void setTimeslots(@Nullable Date startDate, @Nullable Date endDate, @Nullable List<Date> timeSlots,
                             @Nullable Date selectedSlot) {
        List<Date> inRange = new ArrayList<>();
        if (timeSlots != null) {
            for (Date slot : timeSlots) {
                boolean afterStart = startDate == null || !slot.before(startDate);
                boolean beforeEnd = endDate == null || !slot.after(endDate);
                if (afterStart && beforeEnd) {
                    inRange.add(slot);
                }
            }
        }
        Collections.sort(inRange);
        this.durationMs = inRange.size() > 1 ? inRange.get(1).getTime() - inRange.get(0).getTime() : 0;
        this.formatType = TimeslotFormatType.START_TIME;
        this.offsetMs = 0;
        applySlots(inRange, selectedSlot);
    }

    private void applySlots(@Nullable List<Date> timeslots, @Nullable Date selected) {
        slots.clear();
        if (timeslots != null) {
            for (Date slot : timeslots) {
                if (slot.getTime() != NOW_MARKER || showNow) {
                    slots.add(slot);
                }
            }
        }
        dayWheel.setShowNow(false);
        dayWheel.setDays(getDays());
        Date target = selected != null ? selected : (slots.isEmpty() ? null : slots.get(0));
        if (target != null) {
            selectTime(target.getTime());
        } else {
            daySlots.clear();
            adapter.setData(Collections.emptyList());
        }
        if (initializationFinishedListener != null) {
            initializationFinishedListener.run();
        }
    }

    /**
     * The days that have slots, each at the start of the day ("now" counts as today).
     */
    @NonNull
    public List<Date> getDays() {
        List<Date> days = new ArrayList<>();
        for (Date slot : slots) {
            Date day = WheelDayPicker.Companion.startOfDay(realDate(slot));
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        Collections.sort(days);
        return days;
    }

    private static Date realDate(Date slot) {
        return slot.getTime() == NOW_MARKER ? new Date() : slot;
    }

    private void onDayPicked(Date day) {
        fillDaySlots(day);
        timeWheel.setSelectedItemPosition(0);
        onSlotPicked(0);
    }

    private void fillDaySlots(Date day) {
        daySlots.clear();
        List<String> texts = new ArrayList<>();
        for (Date slot : slots) {
            if (WheelDayPicker.Companion.startOfDay(realDate(slot)).equals(day)) {
                daySlots.add(slot);
                texts.add(formatSlot(slot));
            }
        }
        adapter.setData(texts);
    }

    private String formatSlot(Date slot) {
        if (slot.getTime() == NOW_MARKER) {
            return getContext().getString(R.string.timetable_now);
        }
        long shown = slot.getTime() + (formatType == TimeslotFormatType.MEDIAN ? offsetMs : 0);
        return DateFormat.getTimeFormat(getContext()).format(new Date(shown));
    }

    private void onSlotPicked(int position) {
        if (position < 0 || position >= daySlots.size()) {
            return;
        }
        Date slot = daySlots.get(position);
        RideSchedule schedule = new RideSchedule();
        if (slot.getTime() != NOW_MARKER) {
            schedule.setStartTime(slot);
            schedule.setEndTime(new Date(slot.getTime() + durationMs));
            schedule.setFormattedTime(formatSlot(slot));
        }
        schedule.setRecurringSeriesType(recurringType);
        schedule.setTimeSlotFormatType(formatType);
        schedule.setTimeSlotsOffset(offsetMs);
        rideSchedule = schedule;
        setContentDescription(formatSlot(slot));
        if (scheduleListener != null) {
            scheduleListener.onScheduleChanged(schedule);
        }
    }

    /**
     * The schedule of the selected slot ("now" has no start time), or null before any.
     */
    @Nullable
    public RideSchedule getRideSchedule() {
        return rideSchedule;
    }

    public void setRecurringType(@Nullable RecurringType type) {
        recurringType = type != null ? type : RecurringType.OT;
        if (rideSchedule != null) {
            rideSchedule.setRecurringSeriesType(recurringType);
        }
    }

    /**
     * Selects the slot nearest to the given time and tells the listener.
     */
    public void selectTime(long millis) {
        Date slot = findSlot(millis);
        if (slot == null) {
            return;
        }
        showSlot(slot);
        onSlotPicked(daySlots.indexOf(slot));
    }

    /**
     * Same as {@link #selectTime}.
     */
    public void setSelectedTime(long millis) {
        selectTime(millis);
    }

    /**
     * Moves the wheels to the slot nearest to the given time without selecting it.
     */
    public void scrollToTime(long millis) {
        Date slot = findSlot(millis);
        if (slot != null) {
            showSlot(slot);
        }
    }

    private void showSlot(Date slot) {
        Date day = WheelDayPicker.Companion.startOfDay(realDate(slot));
        int dayPosition = dayWheel.findItemPosition(day);
        if (dayPosition >= 0) {
            dayWheel.setSelectedItemPosition(dayPosition);
        }
        fillDaySlots(day);
        timeWheel.setSelectedItemPosition(daySlots.indexOf(slot));
    }

    @Nullable
    private Date findSlot(long millis) {
        if (millis == NOW_MARKER) {
            for (Date slot : slots) {
                if (slot.getTime() == NOW_MARKER) {
                    return slot;
                }
            }
        }
        return getNearestAvailableTimeSlot(new Date(millis));
    }

    /**
     * The real (not "now") slot nearest to the date, or null when there are none.
     */
    @Nullable
    public Date getNearestAvailableTimeSlot(@Nullable Date date) {
        Date nearest = null;
        long best = Long.MAX_VALUE;
        long target = date != null ? date.getTime() : System.currentTimeMillis();
        for (Date slot : slots) {
            if (slot.getTime() == NOW_MARKER) {
                continue;
            }
            long distance = Math.abs(slot.getTime() - target);
            if (distance < best) {
                best = distance;
                nearest = slot;
            }
        }
        return nearest;
    }

    @Nullable
    public Date getLastAvailableTimeSlot() {
        for (int i = slots.size() - 1; i >= 0; i--) {
            if (slots.get(i).getTime() != NOW_MARKER) {
                return slots.get(i);
            }
        }
        return null;
    }

    @Nullable
    public Date getFirstAvailableDate() {
        List<Date> days = getDays();
        return days.isEmpty() ? null : days.get(0);
    }

    @Nullable
    public Date getLastAvailableDay() {
        List<Date> days = getDays();
        return days.isEmpty() ? null : days.get(days.size() - 1);
    }

    /**
     * The selected day (start of the day).
     */
    @Nullable
    public Date getSelectedDay() {
        return dayWheel.getCurrentDate();
    }

    /**
     * The start of the selected slot (now for the "now" slot).
     */
    @Nullable
    public Date getDate() {
        int position = timeWheel.getCurrentItemPosition();
        if (position < 0 || position >= daySlots.size()) {
            return null;
        }
        return realDate(daySlots.get(position));
    }

    /**
     * The end of a series as stored: the end of the given day, but not after the last day with
     * slots.
     */
    @Nullable
    public Date normalizeEndDate(@Nullable Date endDate) {
        if (endDate == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        Date lastSlot = getLastAvailableTimeSlot();
        Date normalized = calendar.getTime();
        return lastSlot != null && normalized.after(lastSlot) ? lastSlot : normalized;
    }

    /**
     * Back to the first slot; the listener is told the schedule was cleared.
     */
    public void reset() {
        rideSchedule = null;
        recurringType = RecurringType.OT;
        if (!slots.isEmpty()) {
            showSlot(slots.get(0));
        }
        if (scheduleListener instanceof RideScheduleListener) {
            ((RideScheduleListener) scheduleListener).onCancel();
        } else if (scheduleListener != null) {
            scheduleListener.onScheduleChanged(null);
        }
    }

    /**
     * Drops the listeners; the picker is no longer used.
     */
    public void release() {
        scheduleListener = null;
        initializationFinishedListener = null;
    }

    /**
     * The wheel of the selected day's slots.
     */
    private final class TimeWheel extends WheelPicker<Date> {

        TimeWheel(Context context) {
            super(context, null, 0);
        }

        WheelPickerAdapter getWheelAdapter() {
            return adapter;
        }

        @Override
        public void selectPosition(int position, @NonNull String value) {
            setSelectedItemPosition(position);
            notifySelectionListener(position, value);
        }

        @Override
        public void notifySelectionListener(int position, @NonNull String value) {
            onSlotPicked(position);
        }

        @NonNull
        @Override
        public String getItemText(Date value) {
            return formatSlot(value);
        }

        @Nullable
        @Override
        public String getCurrentTimeText() {
            Date date = getDate();
            return date != null ? formatSlot(date) : null;
        }

        @Override
        public int getDefaultItemPosition() {
            return 0;
        }
    }
}
