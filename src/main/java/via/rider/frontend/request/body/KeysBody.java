package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Sends a list of keys along with the common rider fields.
 */
public class KeysBody extends BaseRequestBody{

    /**
     * Stores the list passed in, so any later change to that list by the caller shows up in what
     * is sent.
     */
    private final List<String> keys;

    /**
     * requestBody constructor
     *
     * @param whoAmI        The rider-details
     * @param clientVersion object containing details about client version
     * @param cityId        the rider's selected CityID
     * @param keys          List of keys
     */
    @JsonCreator
    public KeysBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                    @JsonProperty("client_details") final ClientInfo clientVersion,
                    @JsonProperty("city_id") final Long cityId,
                    @JsonProperty("keys") List<String> keys) {
        // Client details come before the city id in the constructor, but the base body takes them
        // in the opposite order.
        super(whoAmI, cityId, clientVersion);
        this.keys = keys;
    }

    @JsonProperty("keys")
    public List<String> getKeys() {
        return keys;
    }
}
