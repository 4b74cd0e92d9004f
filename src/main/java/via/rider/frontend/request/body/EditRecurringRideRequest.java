/*
 * Adds the edited series ride and an optional sync flag to the common rider fields, both fixed in
 * the constructor. The flag is a boxed Boolean, so it has three cases: true, false, or null, which
 * drops "sync_series" from the JSON.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;

/**
 * Body of the edit of one ride of a recurring prescheduled series.
 */
public class EditRecurringRideRequest extends BaseRequestBody {

    /**
     * Has no NON_NULL rule, so this class does not drop a null ride.
     */
    @JsonProperty("prescheduled_recurring_series_ride")
    private final PrescheduledRecurringSeriesRide mSeriesRide;

    /**
     * Whether the change applies to the rest of the series as well; left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("sync_series")
    private final Boolean mSyncSeries;

    @JsonCreator
    public EditRecurringRideRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                    @JsonProperty("city_id") final Long cityId,
                                    @JsonProperty("prescheduled_recurring_series_ride") final PrescheduledRecurringSeriesRide seriesRide,
                                    @JsonProperty("sync_series") final Boolean syncSeries,
                                    @JsonProperty("client_details") final ClientInfo clientInfo) {
        // In this constructor the sync flag comes before the client details, not in the base's
        // order, so callers must match positions to this signature.
        super(whoAmI, cityId, clientInfo);
        mSeriesRide = seriesRide;
        mSyncSeries = syncSeries;
    }

    @JsonProperty("prescheduled_recurring_series_ride")
    public PrescheduledRecurringSeriesRide getSeriesRide() {
        return mSeriesRide;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("sync_series")
    public Boolean getSyncSeries() {
        return mSyncSeries;
    }
}
