/*
 * Carries the data needed to start a recurring ride series. The shared rider, city and client
 * fields go to the base body. The ride details, series details, end and expiration timestamps and
 * pickup and dropoff notes are stored here. Jackson builds the object through the annotated
 * constructor and writes it out through the annotated getters. Each getter uses the same JSON name
 * as its matching constructor parameter, so the same keys are used in both directions.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails;

/**
 * Start scheduling recurring series.
 */

public class RecurringSeriesBody extends BaseRequestBody {

    /**
     * The ride details, series details and end timestamp are not final, but they are private and
     * assigned only in the constructor, so every field stays fixed once the body is built.
     */
    private PrescheduledRecurringSeriesRideDetails mPrescheduledRecurringSeriesRideDetails;
    private PrescheduledRecurringSeriesDetails mPrescheduledRecurringSeriesDetails;
    private Long mEndTs;
    /**
     * The expiration and end values are separate boxed timestamps, so either one may be null
     * independently of the other.
     */
    private final Long mSeriesExpirationTs;
    private final String mPickupNotes;
    private final String mDropoffNotes;

    /**
     * RecurringSeriesBody constructor.
     *
     * @param whoAmI                                     the rider details
     * @param cityId                                     the rider selected City Id
     * @param mPrescheduledRecurringSeriesRideDetails    the ride details
     * @param mPrescheduledRecurringSeriesDetails        the recurring details
     * @param mEndTs                                     the series end timestamp
     * @param mSeriesExpirationTs                        the series expiration timestamp
     * @param clientVersion                              object containing details about client version
     * @param mPickupNotes                               the pickup notes
     * @param mDropoffNotes                              the dropoff notes
     */
    @JsonCreator
    public RecurringSeriesBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                               @JsonProperty("city_id") final Long cityId,
                               @JsonProperty("prescheduled_recurring_series_ride_details") final PrescheduledRecurringSeriesRideDetails
                                       mPrescheduledRecurringSeriesRideDetails,
                               @JsonProperty("prescheduled_recurring_series_details") final PrescheduledRecurringSeriesDetails
                                       mPrescheduledRecurringSeriesDetails,
                               @JsonProperty("end_date_timestamp") final Long mEndTs,
                               @JsonProperty("series_expiration_ts") final Long mSeriesExpirationTs,
                               @JsonProperty("client_details") final ClientInfo clientVersion,
                               @JsonProperty("pickup_notes") final String mPickupNotes,
                               @JsonProperty("dropoff_notes") final String mDropoffNotes) {
        // The base fields are set first. The remaining values are then copied as given, with no
        // checks or copies, so null notes, details or timestamps pass straight through to the
        // getters.
        super(whoAmI, cityId, clientVersion);
        this.mPrescheduledRecurringSeriesRideDetails = mPrescheduledRecurringSeriesRideDetails;
        this.mPrescheduledRecurringSeriesDetails = mPrescheduledRecurringSeriesDetails;
        this.mEndTs = mEndTs;
        this.mSeriesExpirationTs = mSeriesExpirationTs;
        this.mPickupNotes = mPickupNotes;
        this.mDropoffNotes = mDropoffNotes;
    }

    /**
     * The getters are the serialization side. If a name here stopped matching the constructor's
     * JSON property name, a body that is written and then read back would lose that value.
     */
    @JsonProperty("dropoff_notes")
    public String getDropoffNotes() {
        return mDropoffNotes;
    }

    @JsonProperty("end_date_timestamp")
    public Long getEndTs() {
        return mEndTs;
    }

    @JsonProperty("pickup_notes")
    public String getPickupNotes() {
        return mPickupNotes;
    }

    @JsonProperty("prescheduled_recurring_series_details")
    public PrescheduledRecurringSeriesDetails getPrescheduledRecurringSeriesDetails() {
        return mPrescheduledRecurringSeriesDetails;
    }

    @JsonProperty("prescheduled_recurring_series_ride_details")
    public PrescheduledRecurringSeriesRideDetails getPrescheduledRecurringSeriesRideDetails() {
        return mPrescheduledRecurringSeriesRideDetails;
    }

    /**
     * The expiration timestamp is written under its own key, separate from end_date_timestamp, so
     * the two are never merged.
     */
    @JsonProperty("series_expiration_ts")
    public Long getSeriesExpirationTs() {
        return mSeriesExpirationTs;
    }
}
