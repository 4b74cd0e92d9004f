/*
 * Keeps only the uuid, which the Jackson-bound constructor passes to the base response; the
 * renewal outcome is not held in any field.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to turning a pass's automatic renewal on or off.
 */
public class SetAutoRenewResponse extends BaseResponse {

    @JsonCreator
    public SetAutoRenewResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
