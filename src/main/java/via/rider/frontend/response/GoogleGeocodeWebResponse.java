/*
 * Carries no payload of its own. Jackson builds it from the uuid alone, which goes to
 * BaseResponse, and no other key is mapped to a field here.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer of the maps proxy to an address autocomplete request.
 */
public class GoogleGeocodeWebResponse extends BaseResponse {

    @JsonCreator
    public GoogleGeocodeWebResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
