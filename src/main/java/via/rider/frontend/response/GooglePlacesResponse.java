/*
 * Carries no payload of its own. Jackson builds it from the uuid alone, which BaseResponse keeps,
 * and no other key is mapped here.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer of the maps proxy to a place details request.
 */
public class GooglePlacesResponse extends BaseResponse {

    @JsonCreator
    public GooglePlacesResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
