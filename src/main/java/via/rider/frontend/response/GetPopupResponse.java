/*
 * Jackson creates it through the annotated constructor, reading only the "uuid" field and handing
 * it to the BaseResponse constructor.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for a popup to show; it carries nothing the client reads.
 */
public class GetPopupResponse extends BaseResponse {

    @JsonCreator
    public GetPopupResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
