/*
 * Body for cancelling a single ride. The constructor passes identity, city and client details to
 * the base body and keeps the ride id with an optional supplier and reason. The getters expose
 * these as ride_id, ride_supplier and cancellation_reason. Jackson can also build the body back
 * from JSON through the same constructor.
 */
package via.rider.frontend.request.body;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.RideSupplier;

/**
 * Ride Cancellation Request.
 */
public class RideCancellationRequest extends BaseRequestBody {

    /**
     * Boxed Long, so a null ride id is stored and passed on as it is.
     */
    private final Long rideId;
    /**
     * Marked NON_NULL, so a ride without a supplier omits the ride_supplier key rather than
     * sending null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL) private RideSupplier rideSupplier;
    /**
     * The same rule applies to the reason text: a null reason leaves the cancellation_reason key
     * out.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL) private String cancellationReasonText;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param clientDetails    {@link ClientInfo}.
     * @param cityId           city id.
     * @param rideId           ride id.
     * @param whosAsking       Rider requesting cancellation.
     * @param rideSupplier     Ride Supplier.
     */
    @JsonCreator
    public RideCancellationRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "ride_id") Long rideId,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "ride_supplier") RideSupplier rideSupplier,
            @JsonProperty(value = "cancellation_reason") String cancellationReasonText) {

        super(whosAsking, cityId, clientDetails);
        this.rideId = rideId;
        this.rideSupplier = rideSupplier;
        this.cancellationReasonText = cancellationReasonText;
    }

    @JsonProperty("cancellation_reason")
    @Nullable
    public String getCancellationReasonText() {
        return cancellationReasonText;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return rideId;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }
}
