/*
 * A mutable holder of one chosen slot, carried between screens through Serializable and copied
 * with clone. The picker fills start, end, shown text, repeat type, format type and offset on each
 * pick. The days and end date of a series are set separately, and getRecurringDaysNames maps the
 * stored ISO numbers to day names.
 */
package via.rider.components.timepicker.timeslots;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import via.rider.frontend.entity.ride.recurring.RecurringType;
import via.rider.frontend.entity.ride.recurring.TimeslotFormatType;

/**
 * When a prescheduled ride is wanted: the start (and end) of the chosen time slot, the text shown
 * for it, and for a recurring series its type, days (ISO numbers, 1 Monday to 7 Sunday) and end
 * date.
 */
public class RideSchedule implements Serializable, Cloneable {

    @Nullable
    private Date startTime;
    @Nullable
    private Date endTime;
    @Nullable
    private String formattedTime;
    @Nullable
    private RecurringType recurringSeriesType;
    @Nullable
    private Date recurringEndDate;
    @Nullable
    private List<Integer> recurringDays;
    @Nullable
    private TimeslotFormatType timeSlotFormatType;
    /**
     * In milliseconds, and 0 unless set. The picker adds it to a slot's start only for the MEDIAN
     * format.
     */
    private long timeSlotsOffset;

    public RideSchedule() {
    }

    /**
     * Stores the given Date objects themselves, so later changes to them show up here. Use clone
     * to get dates that are independent of this schedule.
     */
    public RideSchedule(@Nullable Date startTime, @Nullable Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Nullable
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(@Nullable Date startTime) {
        this.startTime = startTime;
    }

    @Nullable
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(@Nullable Date endTime) {
        this.endTime = endTime;
    }

    @Nullable
    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(@Nullable String formattedTime) {
        this.formattedTime = formattedTime;
    }

    @Nullable
    public RecurringType getRecurringSeriesType() {
        return recurringSeriesType;
    }

    public void setRecurringSeriesType(@Nullable RecurringType recurringSeriesType) {
        this.recurringSeriesType = recurringSeriesType;
    }

    @Nullable
    public Date getRecurringEndDate() {
        return recurringEndDate;
    }

    public void setRecurringEndDate(@Nullable Date recurringEndDate) {
        this.recurringEndDate = recurringEndDate;
    }

    /**
     * The days of a custom recurring series, as ISO day numbers (1 Monday to 7 Sunday).
     */
    @Nullable
    public List<Integer> getRecurringDays() {
        return recurringDays;
    }

    public void setRecurringDays(@Nullable List<Integer> recurringDays) {
        // Copies the list so later changes to the caller's list do not reach this schedule. The
        // getter returns the stored list itself.
        this.recurringDays = recurringDays == null ? null : new ArrayList<>(recurringDays);
    }

    /**
     * The recurring days as the backend names them ("MONDAY" ... "SUNDAY"), or null when none are
     * set.
     */
    @Nullable
    public List<String> getRecurringDaysNames() {
        if (recurringDays == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (Integer day : recurringDays) {
            // Skips nulls and numbers outside 1 to 7, which DayOfWeek.of would reject with an
            // exception. For example, [1, 7, 9] gives [MONDAY, SUNDAY], and an empty list gives an
            // empty list, not null.
            if (day != null && day >= 1 && day <= 7) {
                names.add(DayOfWeek.of(day).name());
            }
        }
        return names;
    }

    @Nullable
    public TimeslotFormatType getTimeSlotFormatType() {
        return timeSlotFormatType;
    }

    public void setTimeSlotFormatType(@Nullable TimeslotFormatType timeSlotFormatType) {
        this.timeSlotFormatType = timeSlotFormatType;
    }

    /**
     * The offset in milliseconds between a slot's start and the time shown for it.
     */
    public long getTimeSlotsOffset() {
        return timeSlotsOffset;
    }

    public void setTimeSlotsOffset(long timeSlotsOffset) {
        this.timeSlotsOffset = timeSlotsOffset;
    }

    /**
     * A copy that shares nothing mutable with this schedule.
     */
    @NonNull
    @Override
    public RideSchedule clone() {
        try {
            // super.clone copies every field by reference. The Date fields and the list are
            // mutable, so each is replaced by a new one, while the String and enum fields can stay
            // shared.
            RideSchedule copy = (RideSchedule) super.clone();
            copy.startTime = startTime == null ? null : new Date(startTime.getTime());
            copy.endTime = endTime == null ? null : new Date(endTime.getTime());
            copy.recurringEndDate = recurringEndDate == null ? null : new Date(recurringEndDate.getTime());
            copy.recurringDays = recurringDays == null ? null : new ArrayList<>(recurringDays);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the shown text, the format type and the offset.
        return "RideSchedule{start=" + startTime + ", end=" + endTime + ", type=" + recurringSeriesType
                + ", days=" + recurringDays + ", until=" + recurringEndDate + "}";
    }
}
