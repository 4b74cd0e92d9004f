/*
 * Holds the list of support entries returned for the support center. Jackson deserializes it from
 * the actions key through the creator, and the getter writes it back under that same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.support.SupportAction;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The entries of the support center, for the account or for one ride.
 */
public class GetSupportActionsListResponse extends BaseResponse {

    /**
     * Stored without a copy or null check, so the server's order is kept and a missing actions key
     * gives null rather than an empty list. Callers check before iterating.
     */
    private final List<SupportAction> mActions;

    @JsonCreator
    public GetSupportActionsListResponse(@JsonProperty("uuid") String uuid,
                                         @JsonProperty("actions") List<SupportAction> actions) {
        super(uuid);
        mActions = actions;
    }

    @JsonProperty("actions")
    public List<SupportAction> getActions() {
        return mActions;
    }
}
