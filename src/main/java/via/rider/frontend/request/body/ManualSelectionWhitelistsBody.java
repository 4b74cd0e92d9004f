/*
 * Adds a polygon ID and a whitelist type to the common rider fields. Both are set once in the
 * constructor and read by Jackson through the getters.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ManualSelectionWhitelistType;

/**
 * Body of the fetch of the places a rider may pick by hand (pickup or dropoff) in a polygon.
 */
public class ManualSelectionWhitelistsBody extends BaseRequestBody {

    /**
     * A primitive int, so "polygon_id" is always written, and the constructor does not check its
     * range.
     */
    @JsonProperty("polygon_id")
    private final int mPolygonId;

    @JsonProperty("whitelist_type")
    private final ManualSelectionWhitelistType mWhitelistType;

    @JsonCreator
    public ManualSelectionWhitelistsBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                         @JsonProperty("client_details") final ClientInfo clientInfo,
                                         @JsonProperty("polygon_id") final int polygonId,
                                         @JsonProperty("whitelist_type") final ManualSelectionWhitelistType whitelistType,
                                         @JsonProperty("city_id") final Long cityId) {
        // In this constructor the client details come second and the city comes last, unlike the
        // base's order, so callers must follow this signature.
        super(whoAmI, cityId, clientInfo);
        mPolygonId = polygonId;
        mWhitelistType = whitelistType;
    }

    @JsonProperty("polygon_id")
    public int getPolygonId() {
        return mPolygonId;
    }

    @JsonProperty("whitelist_type")
    public ManualSelectionWhitelistType getWhitelistType() {
        return mWhitelistType;
    }
}
