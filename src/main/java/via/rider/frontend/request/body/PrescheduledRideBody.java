/*
 * Builds the check request for a recurring prescheduled ride before booking. The ride details and
 * series details objects go out as nested JSON beside the base rider, city and client values.
 * Jackson fills the body through the annotated constructor and writes it through the annotated
 * getters. Every field is final, so a body is set once and never changes. Service, tenant and both
 * notes are optional and omitted when null, while the two details objects have no such rule.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails;

/**
 * Body of the validation of a recurring prescheduled ride before it is booked.
 */
public class PrescheduledRideBody extends BaseRequestBody {

    /**
     * No NON_NULL rule here or on the series details below, so this class does not drop either
     * object when it is null.
     */
    @JsonProperty("prescheduled_recurring_series_ride_details")
    private final PrescheduledRecurringSeriesRideDetails mRideDetails;

    @JsonProperty("prescheduled_recurring_series_details")
    private final PrescheduledRecurringSeriesDetails mSeriesDetails;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("service_id")
    private final Long mServiceId;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tenant_id")
    private final Long mTenantId;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("pickup_notes")
    private final String mPickupName;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("dropoff_notes")
    private final String mDropoffName;

    /**
     * Jackson reads all nine parameters by key, but from Java the order matters: the two note
     * strings are last and adjacent, so swapping them compiles yet sends pickup text as the
     * dropoff note.
     */
    @JsonCreator
    public PrescheduledRideBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                @JsonProperty("city_id") final Long cityId,
                                @JsonProperty("prescheduled_recurring_series_ride_details") final PrescheduledRecurringSeriesRideDetails rideDetails,
                                @JsonProperty("prescheduled_recurring_series_details") final PrescheduledRecurringSeriesDetails seriesDetails,
                                @JsonProperty("service_id") final Long serviceId,
                                @JsonProperty("tenant_id") final Long tenantId,
                                @JsonProperty("client_details") final ClientInfo clientInfo,
                                @JsonProperty("pickup_notes") final String pickupName,
                                @JsonProperty("dropoff_notes") final String dropoffName) {
        // The base values are not contiguous in the parameter list: whoAmI and cityId come first
        // but clientInfo is seventh.
        super(whoAmI, cityId, clientInfo);
        mRideDetails = rideDetails;
        mSeriesDetails = seriesDetails;
        mServiceId = serviceId;
        mTenantId = tenantId;
        // The value stored as mPickupName is written under pickup_notes and mDropoffName under
        // dropoff_notes; the key names, not the field names, decide what the server receives.
        mPickupName = pickupName;
        mDropoffName = dropoffName;
    }

    @JsonProperty("prescheduled_recurring_series_ride_details")
    public PrescheduledRecurringSeriesRideDetails getRideDetails() {
        return mRideDetails;
    }

    @JsonProperty("prescheduled_recurring_series_details")
    public PrescheduledRecurringSeriesDetails getSeriesDetails() {
        return mSeriesDetails;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("service_id")
    public Long getServiceId() {
        return mServiceId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tenant_id")
    public Long getTenantId() {
        return mTenantId;
    }

    /**
     * The getter repeats the field's NON_NULL rule, so the key is left out whichever of the two
     * Jackson picks up for the property.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("pickup_notes")
    public String getPickupName() {
        return mPickupName;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("dropoff_notes")
    public String getDropoffName() {
        return mDropoffName;
    }
}
