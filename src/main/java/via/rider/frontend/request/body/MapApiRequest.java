/*
 * Adds no fields: the constructor forwards the rider, city and client details to BaseRequestBody.
 * Every maps proxy call therefore shares one body shape: the common fields plus any declared
 * supported features.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the server's maps proxy calls (snap to road, places, geocoding, directions,
 * autocomplete). It carries only the common rider fields.
 */
public class MapApiRequest extends BaseRequestBody {

    @JsonCreator
    public MapApiRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                         @JsonProperty("city_id") final Long cityId,
                         @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
    }
}
