package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Carries one ride id; has no JsonCreator, so it is used for sending rather than reading.
 */
public class RideIdBody extends BaseRequestBody {

    /**
     * Left out of the JSON when null, so no ride_id key is sent.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ride_id")
    private Long mRideId;

    /**
     * RequestBody constructor.
     *
     * @param mRideId              the ride ID
     * @param whoAmI               the rider details
     * @param clientVersion        object containing details about client version
     * @param subServiceId         the rider's selected City ID
     */
    public RideIdBody(final Long mRideId,
                      final WhoAmI whoAmI,
                      final Long subServiceId,
                      final ClientInfo clientVersion) {
        // The third parameter is passed on as the city id.
        super(whoAmI, subServiceId, clientVersion);
        this.mRideId = mRideId;
    }

    /**
     * The same key is declared on both the field and the getter.
     */
    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }
}
