/*
 * Adds the ride to cancel, and optionally its supplier, to the common rider fields. Both values
 * are fixed at construction and only read back by the Jackson getters.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.RideSupplier;

/**
 * Body of the cancellation fee check: which ride the rider wants to cancel.
 */
public class CancellationDetailsBody extends BaseRequestBody {

    /**
     * Has no NON_NULL rule, so unlike the supplier, this class's annotations never drop it for
     * being null.
     */
    @JsonProperty("ride_id")
    private final Long mRideId;

    /**
     * Left out of the JSON when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ride_supplier")
    private final RideSupplier mRideSupplier;

    @JsonCreator
    public CancellationDetailsBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                   @JsonProperty("city_id") final Long cityId,
                                   @JsonProperty("ride_id") final Long rideId,
                                   @JsonProperty("client_details") final ClientInfo clientInfo,
                                   @JsonProperty("ride_supplier") final RideSupplier rideSupplier) {
        // cityId and rideId are both Long and sit next to each other in the constructor, so
        // swapping them at a call site compiles and silently sends the wrong IDs.
        super(whoAmI, cityId, clientInfo);
        mRideId = rideId;
        mRideSupplier = rideSupplier;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }
}
