/*
 * A reply with no fields of its own: Jackson builds it from the uuid key alone and passes that to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to creating a payment session.
 */
public class PaymentSessionResponse extends BaseResponse {

    @JsonCreator
    public PaymentSessionResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
