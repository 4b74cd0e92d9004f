package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer of the maps proxy to a snap-to-road request.
 */
public class GoogleSnapToRoadResponse extends BaseResponse {

    @JsonCreator
    public GoogleSnapToRoadResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
