/*
 * Holds one booked series as read from JSON and identifies it by id alone. equals and hashCode
 * ignore the details, the ride count and the sub-service, so a refreshed copy with new details
 * still matches the old instance in sets and maps.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A booked series of scheduled rides: its id, what it books, how many rides it has and the
 * sub-service it belongs to.
 */
public class PrescheduledRecurringSeries implements Serializable {

    private final Long mId;
    private final PrescheduledRecurringSeriesDetails mPrescheduledRecurringSeriesDetails;
    /**
     * Boxed, so a missing rides_number stays null; unboxing it without a check throws
     * NullPointerException.
     */
    private final Integer mRidesNumber;
    private final String mSubService;

    @JsonCreator
    public PrescheduledRecurringSeries(@JsonProperty("id") Long id,
                                       @JsonProperty("prescheduled_recurring_series_details") PrescheduledRecurringSeriesDetails prescheduledRecurringSeriesDetails,
                                       @JsonProperty("rides_number") Integer ridesNumber,
                                       @JsonProperty("sub_service") String subService) {
        mId = id;
        mPrescheduledRecurringSeriesDetails = prescheduledRecurringSeriesDetails;
        mRidesNumber = ridesNumber;
        mSubService = subService;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("prescheduled_recurring_series_details")
    public PrescheduledRecurringSeriesDetails getPrescheduledRecurringSeriesDetails() {
        return mPrescheduledRecurringSeriesDetails;
    }

    @JsonProperty("rides_number")
    public Integer getRidesNumber() {
        return mRidesNumber;
    }

    @JsonProperty("sub_service")
    public String getSubService() {
        return mSubService;
    }

    /**
     * Series are the same series when they have the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Objects.equals treats two null ids as equal, so two series parsed without an id match
        // each other. getClass keeps subclasses apart.
        return Objects.equals(mId, ((PrescheduledRecurringSeries) o).mId);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which stays consistent with equals for series
        // that have no id.
        return Objects.hashCode(mId);
    }
}
