/*
 * Asks for a price for a changed passenger count. It adds the passenger, an optional new service
 * ID and an optional list of extra passengers by type to the common rider fields. All are set once
 * in the constructor, and the two optional ones drop out of the JSON when null.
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
 * Body of the price estimate for changing the number of passengers of a ride.
 */
public class PassengerCountChangeEstimateRequest extends BaseRequestBody {

    /**
     * A primitive int, so "passenger_id" is always written.
     */
    @JsonProperty("passenger_id")
    private final int mPassengerId;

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

    @JsonCreator
    public PassengerCountChangeEstimateRequest(@JsonProperty("passenger_id") final int passengerId,
                                               @JsonProperty("updated_service_id") final Long updatedServiceId,
                                               @JsonProperty("whos_asking") final WhoAmI whoAmI,
                                               @JsonProperty("city_id") final Long cityId,
                                               @JsonProperty("client_details") final ClientInfo clientInfo,
                                               @JsonProperty("plus_ones") final List<PlusOneType> plusOnes) {
        // The constructor puts the passenger and service IDs before the rider fields, and
        // updatedServiceId and cityId are both Long, so swapping them compiles. For example, built
        // with passenger 7, a null service ID and null plus ones, the body holds "passenger_id": 7
        // and only the common fields.
        super(whoAmI, cityId, clientInfo);
        mPassengerId = passengerId;
        mUpdatedServiceId = updatedServiceId;
        mPlusOnes = plusOnes;
    }

    @JsonProperty("passenger_id")
    public int getPassengerId() {
        return mPassengerId;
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
