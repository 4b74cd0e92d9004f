/*
 * Adds one persona ID to the common rider fields; it is fixed at construction and written as
 * "persona_id".
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the call that makes one of the rider's personas the active one.
 */
public class ChoosePersonaRequest extends BaseRequestBody {

    /**
     * A boxed Long with no NON_NULL rule, so this class does not drop a null ID, and the
     * constructor does not check for one.
     */
    @JsonProperty("persona_id")
    private final Long mPersonaId;

    @JsonCreator
    public ChoosePersonaRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                @JsonProperty("city_id") final Long cityId,
                                @JsonProperty("client_details") final ClientInfo clientInfo,
                                @JsonProperty("persona_id") final Long personaId) {
        super(whoAmI, cityId, clientInfo);
        mPersonaId = personaId;
    }

    @JsonProperty("persona_id")
    public Long getPersonaId() {
        return mPersonaId;
    }
}
