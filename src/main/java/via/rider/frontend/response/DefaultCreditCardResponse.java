/*
 * Jackson creates the response through the annotated constructor, which reads only the "uuid"
 * field and hands it to BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to removing a payment method; it carries nothing beyond the request id.
 */
public class DefaultCreditCardResponse extends BaseResponse {

    @JsonCreator
    public DefaultCreditCardResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
