package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Carries one proposal id beside the common fields.
 */
public class ProposalBody extends BaseRequestBody {

    /**
     * Left out of the JSON when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Long proposalId;

    /**
     * Base request constructor
     *
     * @param whoAmI the rider details
     * @param cityId the rider's selected cityID
     * @param clientVersion the client information
     * @param proposalId the proposal ID
     */
    @JsonCreator
    public ProposalBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                        @JsonProperty("city_id") final Long cityId,
                        @JsonProperty("client_details") final ClientInfo clientVersion,
                        @JsonProperty("proposal_id") final Long proposalId) {
        // Common fields first, then the id.
        super(whoAmI, cityId, clientVersion);
        this.proposalId = proposalId;
    }

    /**
     * Serialized as proposal_id through the getter.
     */
    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return proposalId;
    }

}
