/*
 * Jackson builds it through the annotated constructor, which takes only the uuid and hands it to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to checking that new account details can be used; a refusal comes back as an error.
 */
public class CheckNewAccountValidResponse extends BaseResponse {

    @JsonCreator
    public CheckNewAccountValidResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
