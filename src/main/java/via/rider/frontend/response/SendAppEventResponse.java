/*
 * Holds nothing but the uuid, which the Jackson-bound constructor passes straight to the base
 * response, so the answer's other keys are not kept.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to reporting an app event, such as accepting a provider's terms.
 */
public class SendAppEventResponse extends BaseResponse {

    @JsonCreator
    public SendAppEventResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
