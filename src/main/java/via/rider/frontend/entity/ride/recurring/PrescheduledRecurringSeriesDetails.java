/*
 * Holds the booking request behind a series as read from JSON. Because of NON_NULL inclusion,
 * writing it back emits only the fields that are set, so details without days_of_week or
 * travel_reason send no such keys. All fields are final, and the lists are kept as the references
 * the constructor received.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.location.EnteredLocation;
import via.rider.frontend.entity.rider.PlusOneType;

/**
 * What a scheduled series books: from where to where, for how many passengers (and which
 * passenger types), how it repeats and on which days, and the reason for travel.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrescheduledRecurringSeriesDetails implements Serializable {

    private final EnteredLocation mOrigin;
    private final EnteredLocation mDestination;
    /**
     * Boxed, so a missing n_passengers stays null and, with NON_NULL, is also left out when the
     * object is written.
     */
    private final Integer mPassengers;
    private final RecurringType mRecurringSeriesType;
    /**
     * Nothing here ties the size of this list to mPassengers; both are stored exactly as received.
     */
    private final List<PlusOneType> mPlusOneTypes;
    private final String mTravelReason;
    /**
     * Kept as raw strings with no check of their spelling or order. For a series that repeats
     * weekly, they name the chosen days.
     */
    private final List<String> mDaysOfWeek;

    @JsonCreator
    public PrescheduledRecurringSeriesDetails(@JsonProperty("origin") EnteredLocation origin,
                                              @JsonProperty("destination") EnteredLocation destination,
                                              @JsonProperty("n_passengers") Integer passengers,
                                              @JsonProperty("recurring_series_type") RecurringType recurringSeriesType,
                                              @JsonProperty("plus_one_types") List<PlusOneType> plusOneTypes,
                                              @JsonProperty("travel_reason") String travelReason,
                                              @JsonProperty("days_of_week") List<String> daysOfWeek) {
        mOrigin = origin;
        mDestination = destination;
        mPassengers = passengers;
        mRecurringSeriesType = recurringSeriesType;
        mPlusOneTypes = plusOneTypes;
        mTravelReason = travelReason;
        mDaysOfWeek = daysOfWeek;
    }

    @JsonProperty("origin")
    public EnteredLocation getOrigin() {
        return mOrigin;
    }

    @JsonProperty("destination")
    public EnteredLocation getDestination() {
        return mDestination;
    }

    @JsonProperty("n_passengers")
    public Integer getPassengers() {
        return mPassengers;
    }

    @JsonProperty("recurring_series_type")
    public RecurringType getRecurringSeriesType() {
        return mRecurringSeriesType;
    }

    @JsonProperty("plus_one_types")
    public List<PlusOneType> getPlusOneTypes() {
        return mPlusOneTypes;
    }

    @JsonProperty("travel_reason")
    public String getTravelReason() {
        return mTravelReason;
    }

    @JsonProperty("days_of_week")
    public List<String> getDaysOfWeek() {
        return mDaysOfWeek;
    }

    /**
     * A series without a repeat type, or of type OT, books a single ride.
     */
    @JsonIgnore
    public boolean isSingleRide() {
        // Only D, W and CD make this false. Being marked @JsonIgnore, the derived flag is never
        // written into the JSON beside the field it comes from.
        return mRecurringSeriesType == null || mRecurringSeriesType == RecurringType.OT;
    }
}
