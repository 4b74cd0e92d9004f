/*
 * Builds the signup body from the rider's details, the client details and the city, plus an
 * optional location and signup type. All values are set once in the constructor. The two optional
 * ones carry NON_NULL on both field and getter, so unknown values vanish from the JSON instead of
 * going as null.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.rider.RiderInfo;

/**
 * Body of the account creation. There is no "whos_asking" yet: the account does not exist.
 */
public class CreateAccountRequestBody extends BaseRequestBody {

    /**
     * Has no NON_NULL rule, unlike the two optional fields below.
     */
    @JsonProperty("rider_info")
    private final RiderInfo mRiderInfo;

    /**
     * Where the rider signs up from; left out when unknown.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("geolocation")
    private final ViaLatLng mGeolocation;

    /**
     * How the rider signed up; left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("signup_type")
    private final String mSignUpType;

    @JsonCreator
    public CreateAccountRequestBody(@JsonProperty("rider_info") final RiderInfo riderInfo,
                                    @JsonProperty("client_details") final ClientInfo clientInfo,
                                    @JsonProperty("city_id") final Long cityId,
                                    @JsonProperty("geolocation") final ViaLatLng geolocation,
                                    @JsonProperty("signup_type") final String signUpType) {
        // Passing null for the rider makes the base drop "whos_asking", and the creator has no
        // such parameter, so a body read from JSON never has one either. The order here also
        // differs from the base: rider info, then client details, then city.
        super(null, cityId, clientInfo);
        mRiderInfo = riderInfo;
        mGeolocation = geolocation;
        mSignUpType = signUpType;
    }

    @JsonProperty("rider_info")
    public RiderInfo getRiderInfo() {
        return mRiderInfo;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("geolocation")
    public ViaLatLng getGeolocation() {
        return mGeolocation;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("signup_type")
    public String getSignUpType() {
        return mSignUpType;
    }
}
