/*
 * Carries a request to change how many passengers ride, as an immutable JSON body. Jackson builds
 * it through the annotated constructor, which hands the rider, city and client values to the base
 * class and keeps the rest. Jackson writes it back through the annotated getters. The two int
 * values are always written, while the service id and the extra-passenger list are omitted when
 * null, so a caller that only changes the count passes null for both.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.rider.PlusOneType;

/**
 * Body of the change of the number of passengers of a ride.
 */
public class PassengerCountChangeUpdateRequest extends BaseRequestBody {

    /**
     * A primitive, so it is always written; when incoming JSON lacks this key, Jackson sets it to
     * 0 by default.
     */
    @JsonProperty("passenger_id")
    private final int mPassengerId;

    @JsonProperty("passenger_count")
    private final int mPassengerCount;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("updated_service_id")
    private final Long mUpdatedServiceId;

    /**
     * The extra passengers by type; left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("plus_ones")
    private final List<PlusOneType> mPlusOnes;

    /**
     * Jackson matches parameters by key, so the order inside the JSON is free, but Java callers
     * must keep this order, with the three base values spread among the others and whoAmI fourth.
     */
    @JsonCreator
    public PassengerCountChangeUpdateRequest(@JsonProperty("passenger_id") final int passengerId,
                                             @JsonProperty("passenger_count") final int passengerCount,
                                             @JsonProperty("updated_service_id") final Long updatedServiceId,
                                             @JsonProperty("whos_asking") final WhoAmI whoAmI,
                                             @JsonProperty("city_id") final Long cityId,
                                             @JsonProperty("client_details") final ClientInfo clientInfo,
                                             @JsonProperty("plus_ones") final List<PlusOneType> plusOnes) {
        super(whoAmI, cityId, clientInfo);
        mPassengerId = passengerId;
        mPassengerCount = passengerCount;
        mUpdatedServiceId = updatedServiceId;
        // The list is kept as given, not copied, so changes the caller makes to it later show in
        // the JSON written from this object.
        mPlusOnes = plusOnes;
    }

    @JsonProperty("passenger_id")
    public int getPassengerId() {
        return mPassengerId;
    }

    @JsonProperty("passenger_count")
    public int getPassengerCount() {
        return mPassengerCount;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("updated_service_id")
    public Long getUpdatedServiceId() {
        return mUpdatedServiceId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("plus_ones")
    public List<PlusOneType> getPlusOnes() {
        return mPlusOnes;
    }
}
