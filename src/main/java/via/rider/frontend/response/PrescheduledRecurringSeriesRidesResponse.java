/*
 * Carries the rider's scheduled series and their rides, built once by Jackson through the
 * annotated constructor and written back under the same keys. The series and the rides arrive as
 * two separate flat lists, and nothing in this class links a ride to its series. All three lists
 * are stored and returned as given, without copying, so a change made through a getter alters this
 * response.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.recurring.DisplayStatusInfo;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeries;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The rider's scheduled series and their rides, a pricing message, whether editing rides is
 * turned off and the texts of the status banners.
 */
public class PrescheduledRecurringSeriesRidesResponse extends BaseResponse {

    private final List<PrescheduledRecurringSeries> mPrescheduledRecurringSeries;
    private final List<PrescheduledRecurringSeriesRide> mPrescheduledRecurringSeriesRides;
    private final String mPricingMessage;
    /**
     * A primitive, so without disable_edit_ride_button it is false under Jackson's default
     * settings, which reads as not disabled.
     */
    private final boolean mDisableEditRideButton;
    private final List<DisplayStatusInfo> mDisplayStatusInfoList;

    @JsonCreator
    public PrescheduledRecurringSeriesRidesResponse(@JsonProperty("uuid") String uuid,
                                                    @JsonProperty("prescheduled_recurring_series") List<PrescheduledRecurringSeries> prescheduledRecurringSeries,
                                                    @JsonProperty("prescheduled_recurring_series_rides") List<PrescheduledRecurringSeriesRide> prescheduledRecurringSeriesRides,
                                                    @JsonProperty("pricing_message") String pricingMessage,
                                                    @JsonProperty("disable_edit_ride_button") boolean disableEditRideButton,
                                                    @JsonProperty("display_statuses") List<DisplayStatusInfo> displayStatusInfoList) {
        super(uuid);
        mPrescheduledRecurringSeries = prescheduledRecurringSeries;
        mPrescheduledRecurringSeriesRides = prescheduledRecurringSeriesRides;
        mPricingMessage = pricingMessage;
        mDisableEditRideButton = disableEditRideButton;
        mDisplayStatusInfoList = displayStatusInfoList;
    }

    @JsonProperty("prescheduled_recurring_series")
    public List<PrescheduledRecurringSeries> getPrescheduledRecurringSeries() {
        return mPrescheduledRecurringSeries;
    }

    @JsonProperty("prescheduled_recurring_series_rides")
    public List<PrescheduledRecurringSeriesRide> getPrescheduledRecurringSeriesRides() {
        return mPrescheduledRecurringSeriesRides;
    }

    @JsonProperty("pricing_message")
    public String getPricingMessage() {
        return mPricingMessage;
    }

    /**
     * The getter name starts with neither get nor is, so this annotation is what makes Jackson
     * serialize the value, under the disable_edit_ride_button key.
     */
    @JsonProperty("disable_edit_ride_button")
    public boolean shouldDisableEditRideButton() {
        return mDisableEditRideButton;
    }

    /**
     * The JSON key is display_statuses even though the field and getter are named for a
     * DisplayStatusInfo list; both reading and writing use that key.
     */
    @JsonProperty("display_statuses")
    public List<DisplayStatusInfo> getDisplayStatusInfoList() {
        return mDisplayStatusInfoList;
    }
}
