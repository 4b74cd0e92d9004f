/*
 * Carries no payload of its own. Jackson builds it from the uuid alone, which goes to
 * BaseResponse, so no other key of the proxy's JSON is mapped to a field here.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer of the maps proxy to a directions request.
 */
public class GoogleDirectionsResponse extends BaseResponse {

    @JsonCreator
    public GoogleDirectionsResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
