/*
 * Builds the JSON body for cancelling a prescheduled ride. The constructor hands identity, city
 * and client details to the base body and keeps the ride id, the cancel-all flag and an optional
 * reason. The annotated getters then expose these under snake_case keys. Because the same
 * constructor is marked as Jackson's creator, the body can also be read back from JSON.
 */
package via.rider.frontend.request.body;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Cancel Prescheduled Ride Request.
 */
public class CancelPrescheduledRideRequest extends BaseRequestBody {

    private Long mPrescheduledRideId;
    private Boolean mCancelAll;
    /**
     * Marked NON_NULL, so when no reason is given the key is left out of the JSON rather than
     * being sent as null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL) private String cancellationReasonText;

    /**
     * Constructor.
     * @param whosAsking       {@link WhoAmI}.
     * @param cityId           city id.
     * @param clientInfo       {@link ClientInfo}.
     * @param prescheduledRideId Prescheduled Ride Id.
     * @param cancelAll        cancel all rides.
     */
    @JsonCreator
    public CancelPrescheduledRideRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "prescheduled_ride_id") Long prescheduledRideId,
            @JsonProperty(value = "cancel_all") Boolean cancelAll,
            @JsonProperty(value = "client_details") ClientInfo clientInfo,
            @JsonProperty(value = "cancellation_reason") String cancellationReasonText) {
        // The base constructor takes city before client details, so the arguments are passed in a
        // different order from this constructor's own parameter list.
        super(whosAsking, cityId, clientInfo);
        mPrescheduledRideId = prescheduledRideId;
        mCancelAll = cancelAll;
        this.cancellationReasonText = cancellationReasonText;
    }

    @JsonProperty("cancel_all")
    public Boolean getCancelAll() {
        return mCancelAll;
    }

    @JsonProperty("cancellation_reason")
    @Nullable
    public String getCancellationReasonText() {
        return cancellationReasonText;
    }

    @JsonProperty("prescheduled_ride_id")
    public Long getPrescheduledRideId() {
        return mPrescheduledRideId;
    }
}
