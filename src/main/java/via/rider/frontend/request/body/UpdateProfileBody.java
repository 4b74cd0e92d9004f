/*
 * Wraps the rider's whole profile object for an update, set once in the annotated constructor
 * beside the base rider, city and client values; Jackson writes the profile as nested JSON under
 * rider_profile.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.rider.RiderProfile;

/**
 * Body of the update of the rider's profile.
 */
public class UpdateProfileBody extends BaseRequestBody {

    /**
     * There is no NON_NULL rule, so this class does not skip a null profile.
     */
    @JsonProperty("rider_profile")
    private final RiderProfile mRiderProfile;

    @JsonCreator
    public UpdateProfileBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                             @JsonProperty("city_id") final Long cityId,
                             @JsonProperty("rider_profile") final RiderProfile riderProfile,
                             @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
        mRiderProfile = riderProfile;
    }

    @JsonProperty("rider_profile")
    public RiderProfile getRiderProfile() {
        return mRiderProfile;
    }
}
