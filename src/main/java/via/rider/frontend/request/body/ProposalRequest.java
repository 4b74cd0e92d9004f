package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Proposal Request.
 */
public class ProposalRequest extends BaseRequestBody {

    /**
     * The proposal id is the only field this class adds to the base body; it may be null.
     */
    private final Long proposalId;

    /**
     * Constructor. Call super constructor to set WhoAmI.
     *
     * @param proposalId        proposal id.
     * @param clientDetails        {@link ClientInfo}.
     * @param cityId            city id.
     * @param whosAsking        see {@link WhoAmI}.
     */
    @JsonCreator
    public ProposalRequest(@JsonProperty(value = "whos_asking") WhoAmI whosAsking,
                           @JsonProperty(value = "proposal_id") Long proposalId,
                           @JsonProperty(value = "city_id") Long cityId,
                           @JsonProperty(value = "client_details") ClientInfo clientDetails) {

        // The proposal id is set after the base class has stored the common request fields.
        super(whosAsking, cityId, clientDetails);
        this.proposalId = proposalId;
    }

    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return proposalId;
    }
}
