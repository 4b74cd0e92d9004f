/*
 * Built by Jackson from the "uuid" field alone, through the annotated constructor, which passes it
 * unchanged to BaseResponse; nothing else is stored.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for a pass's extended details; it carries nothing the client reads.
 */
public class GetExtendedSubscriptionDetailsResponse extends BaseResponse {

    @JsonCreator
    public GetExtendedSubscriptionDetailsResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
