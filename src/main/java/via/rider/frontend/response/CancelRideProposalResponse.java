/*
 * Jackson builds it through the annotated constructor, which takes only the uuid and hands it to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to withdrawing a ride request before a driver was found; it carries nothing beyond the
 * request id.
 */
public class CancelRideProposalResponse extends BaseResponse {

    @JsonCreator
    public CancelRideProposalResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
