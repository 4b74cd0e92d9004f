/*
 * Carries the server's answer to a request for prescheduling timeslots. Jackson reads it from JSON
 * through the annotated constructor, and the annotated getters write it back under the same
 * snake_case names. Every field is final and set once in the constructor, so an instance never
 * changes after it is built. The lists are held by reference as received. No value is checked,
 * sorted or defaulted here, so null or empty lists and missing texts reach the reader unchanged.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.recurring.RecurringOption;
import via.rider.frontend.entity.ride.recurring.TimeslotFormatType;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The timeslots a ride can be scheduled in: their openings (seconds since the epoch) and length,
 * how they are shown, the texts of the time picker, the repeat options, the days the service
 * operates and whether a recurring series may run without an end date, and the timeslot method
 * (e.g. departure or arrival) they were asked for.
 */
public class PrescheduledTimeslotsResponse extends BaseResponse {

    /**
     * Openings as received: the list is not copied, sorted or de-duplicated, so the order and any
     * repeats are the server's.
     */
    private final List<Long> mTimeslotOpeningTs;
    /**
     * Boxed, so a missing timeslot_duration_sec stays null rather than becoming 0, and readers
     * must check for null before unboxing.
     */
    private final Integer mTimeslotDurationSec;
    private final TimeslotFormatType mTimeslotFormatType;
    private final String mPrescheduledSelectorHeader;
    private final String mPrescheduledSelectorSubHeader;
    private final String mPrescheduledSelectorCallToAction;
    private final String mPrescheduledSelectionButtonText;
    private final List<RecurringOption> mSeriesTypes;
    /**
     * Kept as the server's integers; their day numbering is not converted here.
     */
    private final List<Integer> mOperatingDays;
    /**
     * Primitive, so under Jackson's default settings this is false when
     * allow_empty_end_date_timestamp is absent or null in the JSON.
     */
    private final boolean mAllowEmptyEndDateTimestamp;
    /**
     * Boxed like the duration, so an absent value is null, which is distinct from 0 days.
     */
    private final Integer mDaysAheadToPreventRecurringRides;
    private final String mTimeSlotMethod;

    @JsonCreator
    public PrescheduledTimeslotsResponse(@JsonProperty("uuid") String uuid,
                                         @JsonProperty("timeslot_opening_ts") List<Long> timeslotOpeningTs,
                                         @JsonProperty("timeslot_duration_sec") Integer timeslotDurationSec,
                                         @JsonProperty("timeslot_format_type") TimeslotFormatType timeslotFormatType,
                                         @JsonProperty("prescheduled_selector_header") String prescheduledSelectorHeader,
                                         @JsonProperty("prescheduled_selector_sub_header") String prescheduledSelectorSubHeader,
                                         @JsonProperty("prescheduled_selector_call_to_action") String prescheduledSelectorCallToAction,
                                         @JsonProperty("prescheduled_selection_button_text") String prescheduledSelectionButtonText,
                                         @JsonProperty("series_types") List<RecurringOption> seriesTypes,
                                         @JsonProperty("operating_days") List<Integer> operatingDays,
                                         @JsonProperty("allow_empty_end_date_timestamp") boolean allowEmptyEndDateTimestamp,
                                         @JsonProperty("days_ahead_to_prevent_recurring_rides") Integer daysAheadToPreventRecurringRides,
                                         @JsonProperty("timeslot_method") String timeSlotMethod) {
        // The uuid is handed to the base response, and the other arguments are stored as given,
        // with no null checks.
        super(uuid);
        mTimeslotOpeningTs = timeslotOpeningTs;
        mTimeslotDurationSec = timeslotDurationSec;
        mTimeslotFormatType = timeslotFormatType;
        mPrescheduledSelectorHeader = prescheduledSelectorHeader;
        mPrescheduledSelectorSubHeader = prescheduledSelectorSubHeader;
        mPrescheduledSelectorCallToAction = prescheduledSelectorCallToAction;
        mPrescheduledSelectionButtonText = prescheduledSelectionButtonText;
        mSeriesTypes = seriesTypes;
        mOperatingDays = operatingDays;
        mAllowEmptyEndDateTimestamp = allowEmptyEndDateTimestamp;
        mDaysAheadToPreventRecurringRides = daysAheadToPreventRecurringRides;
        mTimeSlotMethod = timeSlotMethod;
    }

    /**
     * Returns the stored list itself, so a change made through it is seen by every other reader of
     * this response.
     */
    @JsonProperty("timeslot_opening_ts")
    public List<Long> getTimeslotOpeningTs() {
        return mTimeslotOpeningTs;
    }

    @JsonProperty("timeslot_duration_sec")
    public Integer getTimeslotDurationSec() {
        return mTimeslotDurationSec;
    }

    @JsonProperty("timeslot_format_type")
    public TimeslotFormatType getTimeslotFormatType() {
        return mTimeslotFormatType;
    }

    @JsonProperty("prescheduled_selector_header")
    public String getPrescheduledSelectorHeader() {
        return mPrescheduledSelectorHeader;
    }

    @JsonProperty("prescheduled_selector_sub_header")
    public String getPrescheduledSelectorSubHeader() {
        return mPrescheduledSelectorSubHeader;
    }

    @JsonProperty("prescheduled_selector_call_to_action")
    public String getPrescheduledSelectorCallToAction() {
        return mPrescheduledSelectorCallToAction;
    }

    @JsonProperty("prescheduled_selection_button_text")
    public String getPrescheduledSelectionButtonText() {
        return mPrescheduledSelectionButtonText;
    }

    @JsonProperty("series_types")
    public List<RecurringOption> getSeriesTypes() {
        return mSeriesTypes;
    }

    @JsonProperty("operating_days")
    public List<Integer> getOperatingDays() {
        return mOperatingDays;
    }

    @JsonProperty("allow_empty_end_date_timestamp")
    public boolean isAllowEmptyEndDateTimestamp() {
        return mAllowEmptyEndDateTimestamp;
    }

    @JsonProperty("days_ahead_to_prevent_recurring_rides")
    public Integer getDaysAheadToPreventRecurringRides() {
        return mDaysAheadToPreventRecurringRides;
    }

    /**
     * Null when the timeslots were asked for without a method.
     */
    @JsonProperty("timeslot_method")
    public String getTimeSlotMethod() {
        return mTimeSlotMethod;
    }
}
