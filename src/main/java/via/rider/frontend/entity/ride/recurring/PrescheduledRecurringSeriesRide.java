/*
 * Holds one scheduled ride as read from JSON. It links to its series through mSeriesId rather than
 * an embedded series object, so finding the series means matching that id against
 * PrescheduledRecurringSeries.getId. A ride's identity is the pair of its own id and its series
 * id. The nested LegsDetails carries the leg previews of a multi-leg trip.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One ride of a scheduled series: its id, its timing and stops, the series it belongs to and, for
 * a multi-leg trip, a preview of the legs.
 */
public class PrescheduledRecurringSeriesRide implements Serializable {

    private final Long mId;
    private final PrescheduledRecurringSeriesRideDetails mPrescheduledRecurringSeriesRideDetails;
    /**
     * The id of the owning series. Because equals compares it, the same ride id under two series
     * gives two distinct rides.
     */
    private final Long mSeriesId;
    private final LegsDetails mLegsDetails;

    @JsonCreator
    public PrescheduledRecurringSeriesRide(@JsonProperty("id") Long id,
                                           @JsonProperty("prescheduled_recurring_series_ride_details") PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails,
                                           @JsonProperty("prescheduled_recurring_series_id") Long seriesId,
                                           @JsonProperty("legs_details") LegsDetails legsDetails) {
        mId = id;
        mPrescheduledRecurringSeriesRideDetails = prescheduledRecurringSeriesRideDetails;
        mSeriesId = seriesId;
        // mLegsDetails takes no part in equals or hashCode, so two rides with the same ids but
        // different leg previews are equal.
        mLegsDetails = legsDetails;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("prescheduled_recurring_series_ride_details")
    public PrescheduledRecurringSeriesRideDetails getPrescheduledRecurringSeriesRideDetails() {
        return mPrescheduledRecurringSeriesRideDetails;
    }

    @JsonProperty("prescheduled_recurring_series_id")
    public Long getSeriesId() {
        return mSeriesId;
    }

    @JsonProperty("legs_details")
    public LegsDetails getLegsDetails() {
        return mLegsDetails;
    }

    /**
     * Rides are the same ride when they have the same id in the same series.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrescheduledRecurringSeriesRide that = (PrescheduledRecurringSeriesRide) o;
        // For example, ids (5, 10) and (5, 11) are different rides, while two rides whose ids are
        // both null are equal.
        return Objects.equals(mId, that.mId) && Objects.equals(mSeriesId, that.mSeriesId);
    }

    @Override
    public int hashCode() {
        // Hashes the same pair that equals compares, so equal rides always give equal hash codes.
        return Objects.hash(mId, mSeriesId);
    }

    /**
     * The multi-leg trip of a scheduled ride: the proposal it came from, its legs, its total cost
     * and whether its itinerary can be opened.
     */
    public static class LegsDetails implements Serializable {

        private final String mProposalId;
        /**
         * Each entry is a LegPreview whose isValid tells whether its type can be read.
         */
        private final List<LegPreview> mLegsPreview;
        /**
         * Kept as the server's string rather than a number, so nothing here can do arithmetic on
         * the cost.
         */
        private final String mTotalRideCost;
        /**
         * A boxed Boolean, so it is null when enable_view_trip is absent. Using
         * shouldEnableViewTrip() directly in a condition would then throw on unboxing.
         */
        private final Boolean mEnableViewTrip;

        @JsonCreator
        public LegsDetails(@JsonProperty("proposal_id") String proposalId,
                           @JsonProperty("legs_preview") List<LegPreview> legsPreview,
                           @JsonProperty("total_ride_cost") String totalRideCost,
                           @JsonProperty("enable_view_trip") Boolean enableViewTrip) {
            mProposalId = proposalId;
            mLegsPreview = legsPreview;
            mTotalRideCost = totalRideCost;
            mEnableViewTrip = enableViewTrip;
        }

        @JsonProperty("proposal_id")
        public String getProposalId() {
            return mProposalId;
        }

        @JsonProperty("legs_preview")
        public List<LegPreview> getLegsPreview() {
            return mLegsPreview;
        }

        @JsonProperty("total_ride_cost")
        public String getTotalRideCost() {
            return mTotalRideCost;
        }

        @JsonProperty("enable_view_trip")
        public Boolean shouldEnableViewTrip() {
            return mEnableViewTrip;
        }
    }
}
