/*
 * Jackson creates it through the annotated constructor from the "uuid" field only, which it passes
 * unchanged to the BaseResponse constructor.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to the general configuration request; it carries nothing the client reads.
 */
public class GetConfigurationResponse extends BaseResponse {

    @JsonCreator
    public GetConfigurationResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
