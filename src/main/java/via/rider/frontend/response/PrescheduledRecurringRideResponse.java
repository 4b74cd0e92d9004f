/*
 * Holds the reply to booking or editing a scheduled ride as seventeen immutable values plus the
 * uuid, all filled once by Jackson through the annotated constructor. Each getter carries the key
 * its parameter reads, so serializing an instance writes the same JSON back. Absent keys leave
 * reference and boxed values null. hasPendingApproval works out its answer from the confirmation
 * type rather than storing a flag of its own.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.entity.ride.PrescheduledConfirmationType;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeries;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to booking or editing a scheduled ride: the series and its rides, the confirmation texts
 * and type, the pickup and drop-off windows (seconds since the epoch), the text of the "book
 * return" button, whether the ride still waits for assignment, the provider option it was
 * booked with, the ids of the booked ride and of its prescheduled ride, and the server's response
 * code.
 */
public class PrescheduledRecurringRideResponse extends BaseResponse {

    /**
     * Null when the key is absent; the series object is kept as Jackson built it.
     */
    private final PrescheduledRecurringSeries mPrescheduledRecurringSeries;
    /**
     * Declared as ArrayList rather than List, so Jackson fills it with an ArrayList and callers
     * get that concrete type back. The instance is stored and returned without copying.
     */
    private final ArrayList<PrescheduledRecurringSeriesRide> mPrescheduledRecurringSeriesRides;
    private final String mTitle;
    private final String mResponseButtonText;
    private final String mResponseMessage;
    private final PrescheduledConfirmationType mConfirmationType;
    /**
     * The four window bounds are boxed Longs, so a missing bound is null rather than 0, and
     * nothing here checks that a start comes before its end. For example, a pickup start of 1000
     * and an end of 1600 give a 600-second window, but a caller subtracting bounds must check for
     * null first, because unboxing null throws NullPointerException.
     */
    private final Long mPickupStartTimestamp;
    private final Long mPickupEndTimestamp;
    private final Long mDropoffStartTimestamp;
    private final Long mDropoffEndTimestamp;
    private final String mBookReturnButtonText;
    /**
     * A primitive, so a reply without pending_for_assignment reads as false under Jackson's
     * default settings.
     */
    private final boolean mPendingForAssignment;
    /**
     * Stored as a raw string, with no check against any set of methods.
     */
    private final String mTimeslotMethod;
    /**
     * Kept as an opaque string and returned unchanged.
     */
    private final String mProposalOptionsId;
    private final Long mRideId;
    private final Long mPrescheduledRideId;
    /**
     * A boxed Integer, so an absent response_code can be told apart from a real code of 0.
     */
    private final Integer mResponseCode;

    @JsonCreator
    public PrescheduledRecurringRideResponse(@JsonProperty("uuid") String uuid,
                                             @JsonProperty("prescheduled_recurring_series") PrescheduledRecurringSeries prescheduledRecurringSeries,
                                             @JsonProperty("prescheduled_recurring_series_rides") ArrayList<PrescheduledRecurringSeriesRide> prescheduledRecurringSeriesRides,
                                             @JsonProperty("title") String title,
                                             @JsonProperty("response_button_text") String responseButtonText,
                                             @JsonProperty("response_message") String responseMessage,
                                             @JsonProperty("confirmation_type") PrescheduledConfirmationType confirmationType,
                                             @JsonProperty("pickup_start_timestamp") Long pickupStartTimestamp,
                                             @JsonProperty("pickup_end_timestamp") Long pickupEndTimestamp,
                                             @JsonProperty("dropoff_start_timestamp") Long dropoffStartTimestamp,
                                             @JsonProperty("dropoff_end_timestamp") Long dropoffEndTimestamp,
                                             @JsonProperty("book_return_button_text") String bookReturnButtonText,
                                             @JsonProperty("pending_for_assignment") boolean pendingForAssignment,
                                             @JsonProperty("timeslot_method") String timeslotMethod,
                                             @JsonProperty("proposal_options_id") String proposalOptionsId,
                                             @JsonProperty("ride_id") Long rideId,
                                             @JsonProperty("prescheduled_ride_id") Long prescheduledRideId,
                                             @JsonProperty("response_code") Integer responseCode) {
        // The uuid goes to BaseResponse; every other value is assigned as given, with no null
        // checks or copies.
        super(uuid);
        mPrescheduledRecurringSeries = prescheduledRecurringSeries;
        mPrescheduledRecurringSeriesRides = prescheduledRecurringSeriesRides;
        mTitle = title;
        mResponseButtonText = responseButtonText;
        mResponseMessage = responseMessage;
        mConfirmationType = confirmationType;
        mPickupStartTimestamp = pickupStartTimestamp;
        mPickupEndTimestamp = pickupEndTimestamp;
        mDropoffStartTimestamp = dropoffStartTimestamp;
        mDropoffEndTimestamp = dropoffEndTimestamp;
        mBookReturnButtonText = bookReturnButtonText;
        mPendingForAssignment = pendingForAssignment;
        mTimeslotMethod = timeslotMethod;
        mProposalOptionsId = proposalOptionsId;
        mRideId = rideId;
        mPrescheduledRideId = prescheduledRideId;
        mResponseCode = responseCode;
    }

    @JsonProperty("prescheduled_recurring_series")
    public PrescheduledRecurringSeries getPrescheduledRecurringSeries() {
        return mPrescheduledRecurringSeries;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this response.
     */
    @JsonProperty("prescheduled_recurring_series_rides")
    public ArrayList<PrescheduledRecurringSeriesRide> getPrescheduledRecurringSeriesRides() {
        return mPrescheduledRecurringSeriesRides;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("response_button_text")
    public String getResponseButtonText() {
        return mResponseButtonText;
    }

    @JsonProperty("response_message")
    public String getResponseMessage() {
        return mResponseMessage;
    }

    @JsonProperty("confirmation_type")
    public PrescheduledConfirmationType getConfirmationType() {
        return mConfirmationType;
    }

    @JsonProperty("pickup_start_timestamp")
    public Long getPickupStartTimestamp() {
        return mPickupStartTimestamp;
    }

    @JsonProperty("pickup_end_timestamp")
    public Long getPickupEndTimestamp() {
        return mPickupEndTimestamp;
    }

    @JsonProperty("dropoff_start_timestamp")
    public Long getDropoffStartTimestamp() {
        return mDropoffStartTimestamp;
    }

    @JsonProperty("dropoff_end_timestamp")
    public Long getDropoffEndTimestamp() {
        return mDropoffEndTimestamp;
    }

    @JsonProperty("book_return_button_text")
    public String getBookReturnButtonText() {
        return mBookReturnButtonText;
    }

    @JsonProperty("pending_for_assignment")
    public boolean isPendingForAssignment() {
        return mPendingForAssignment;
    }

    @JsonProperty("timeslot_method")
    public String getTimeslotMethod() {
        return mTimeslotMethod;
    }

    @JsonProperty("proposal_options_id")
    public String getProposalOptionsId() {
        return mProposalOptionsId;
    }

    /**
     * The two ids are separate values, each null when its key is absent, and nothing here ties one
     * to the other.
     */
    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("prescheduled_ride_id")
    public Long getPrescheduledRideId() {
        return mPrescheduledRideId;
    }

    @JsonProperty("response_code")
    public Integer getResponseCode() {
        return mResponseCode;
    }

    /**
     * A booking that is not yet reserved waits for the operator's approval.
     */
    public boolean hasPendingApproval() {
        // Compares enum constants by identity, so a null confirmation type gives false rather than
        // an exception, and every type other than PENDING also gives false. The name is not a bean
        // getter name and the method has no annotation, so Jackson's default detection leaves it
        // out when serializing.
        return mConfirmationType == PrescheduledConfirmationType.PENDING;
    }
}
