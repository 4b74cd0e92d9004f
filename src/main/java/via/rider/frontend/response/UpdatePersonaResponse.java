/*
 * The annotated constructor receives the uuid from Jackson and passes it unchanged to the base
 * response, and no other value is stored.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to updating a business profile; it carries nothing beyond the request id.
 */
public class UpdatePersonaResponse extends BaseResponse {

    @JsonCreator
    public UpdatePersonaResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
