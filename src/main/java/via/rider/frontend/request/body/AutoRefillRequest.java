package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;

/**
 * Auto Refill Request.
 */
public class AutoRefillRequest extends BaseRequestBody {

    /**
     * The value is boxed, so null is sent when neither on nor off was chosen.
     */
    private Boolean doAutoRefill;
    private final NonceDetails nonce;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     * @param whosAsking        see {@link WhoAmI}.
     * @param cityId            city id.
     * @param doAutoRefill      true if should set auto-refill toggle to on, false otherwise.
     * @param clientDetails     {@link ClientInfo}.
     * @param nonce             nonce details.
     */
    @JsonCreator
    public AutoRefillRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "do_auto_refill") Boolean doAutoRefill,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "nonce_details") NonceDetails nonce) {

        super(whosAsking, cityId, clientDetails);
        this.doAutoRefill = doAutoRefill;
        // Nonce details travel with the toggle change; a null nonce is passed through unchanged.
        this.nonce = nonce;
    }

    @JsonProperty("nonce_details")
    public NonceDetails getNonce() {
        return nonce;
    }

    /**
     * This returns null when the toggle was not given; callers must not unbox it directly.
     */
    @JsonProperty("do_auto_refill")
    public Boolean isDoAutoRefill() {
        return doAutoRefill;
    }

}
