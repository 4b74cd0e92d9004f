package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for a masked phone number of the driver.
 */
public class MaskedPhoneResponse extends BaseResponse {

    @JsonCreator
    public MaskedPhoneResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
