/*
 * Ties one proposal option id to the ids of the agreements accepted for it, as read from or
 * written to JSON. A list of these makes up AcceptedAgreementsForProposalOptionsList.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The agreements the rider accepted for one proposal option (a third-party provider's terms).
 */
public class AppEventAcceptedAgreementsForProposalOptions implements Serializable {

    private final String mProposalOptionId;
    /**
     * Kept as given, with no check for duplicates or emptiness; an empty list still writes an
     * empty agreement_ids array.
     */
    private final List<String> mAgreementIds;

    @JsonCreator
    public AppEventAcceptedAgreementsForProposalOptions(@JsonProperty("proposal_option_id") String proposalOptionId,
                                                        @JsonProperty("agreement_ids") List<String> agreementIds) {
        mProposalOptionId = proposalOptionId;
        mAgreementIds = agreementIds;
    }

    @JsonProperty("proposal_option_id")
    public String getProposalOptionId() {
        return mProposalOptionId;
    }

    @JsonProperty("agreement_ids")
    public List<String> getAgreementIds() {
        return mAgreementIds;
    }
}
