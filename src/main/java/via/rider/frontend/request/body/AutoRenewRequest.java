package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Auto Renew Request.
 */
public class AutoRenewRequest extends BaseRequestBody {

    /**
     * The value is boxed, so null is sent when the toggle was not given.
     */
    private Boolean autoRenew;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param whosAsking        see {@link WhoAmI}.
     * @param clientDetails    {@link ClientInfo}.
     * @param cityId            city id.
     * @param autoRenew         true if should set auto-renew toggle to on, false otherwise.
     */
    @JsonCreator
    public AutoRenewRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "auto_renew") Boolean autoRenew,
            @JsonProperty(value = "city_id") Long cityId) {

        super(whosAsking, cityId, clientDetails);
        // The toggle is the only field this class adds to the base body.
        this.autoRenew = autoRenew;
    }

    /**
     * This returns null when the toggle was not given; callers must not unbox it directly.
     */
    @JsonProperty("auto_renew")
    public Boolean isAutoRenew() {
        return autoRenew;
    }

}
