package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Request object that contains a subscription ID.
 */

public class SubscriptionBody extends BaseRequestBody {

    /**
     * Sent under the key cpo_id, not under a subscription name.
     */
    private final String mSubscriptionId;

    /**
     * RequestBody constructor.
     *
     * @param whoAmI                       the rider details
     * @param cityId                       the rider's selected City ID
     * @param clientVersion                object containing details about client version
     * @param mSubscriptionId              the subscription ID
     */
    public SubscriptionBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                            @JsonProperty("city_id") final Long cityId,
                            @JsonProperty("client_details") final ClientInfo clientVersion,
                            @JsonProperty("cpo_id") String mSubscriptionId) {
        // The constructor has no JsonCreator, so the property names on its parameters may not be
        // used when reading JSON.
        super(whoAmI, cityId, clientVersion);
        this.mSubscriptionId = mSubscriptionId;
    }

    /**
     * The JSON key is cpo_id; changing it changes what the server receives.
     */
    @JsonProperty("cpo_id")
    public String getSubscriptionId() { return mSubscriptionId; }
}
