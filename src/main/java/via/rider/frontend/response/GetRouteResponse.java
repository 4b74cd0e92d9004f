package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for the route of a ride; the route itself is read from the ride state.
 */
public class GetRouteResponse extends BaseResponse {

    @JsonCreator
    public GetRouteResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
