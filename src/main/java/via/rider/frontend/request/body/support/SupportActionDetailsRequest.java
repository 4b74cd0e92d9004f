/*
 * Asks for the screen of one support action, named by an action id and a support version,
 * optionally about a ride. All values are set once in the annotated constructor beside the base
 * rider, city and client values. A null ride id drops the ride_id key, while the version and
 * action id are always written. The keys and parameter order match the execute-support-action
 * body, so the same values can build either.
 */
package via.rider.frontend.request.body.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;

/**
 * Body of the fetch of one support action's screen, optionally about a ride.
 */
public class SupportActionDetailsRequest extends BaseRequestBody {

    @JsonProperty("support_version")
    private final String mSupportVersion;

    /**
     * Left out for a general question.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ride_id")
    private final Long mRideId;

    @JsonProperty("action_id")
    private final String mActionId;

    /**
     * Jackson reads the six parameters by key; from Java, the two strings must stay on either side
     * of the ride id.
     */
    @JsonCreator
    public SupportActionDetailsRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                       @JsonProperty("city_id") final Long cityId,
                                       @JsonProperty("client_details") final ClientInfo clientInfo,
                                       @JsonProperty("support_version") final String supportVersion,
                                       @JsonProperty("ride_id") final Long rideId,
                                       @JsonProperty("action_id") final String actionId) {
        super(whoAmI, cityId, clientInfo);
        mSupportVersion = supportVersion;
        mRideId = rideId;
        mActionId = actionId;
    }

    @JsonProperty("support_version")
    public String getSupportVersion() {
        return mSupportVersion;
    }

    /**
     * The field and the getter both carry the NON_NULL rule, so the key is left out whichever of
     * the two Jackson uses for the property.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("action_id")
    public String getActionId() {
        return mActionId;
    }
}
