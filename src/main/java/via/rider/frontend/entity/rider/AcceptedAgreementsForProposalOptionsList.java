/*
 * Wraps a list of per-option agreements under the single proposal_options key, so it reads and
 * writes as one JSON object holding that array.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The accepted agreements of an app event, one entry per proposal option.
 */
public class AcceptedAgreementsForProposalOptionsList implements Serializable {

    private final List<AppEventAcceptedAgreementsForProposalOptions> mProposalOptions;

    @JsonCreator
    public AcceptedAgreementsForProposalOptionsList(@JsonProperty("proposal_options") List<AppEventAcceptedAgreementsForProposalOptions> proposalOptions) {
        // Stores the caller's list itself, so the getter returns that same list and later changes
        // to it show through.
        mProposalOptions = proposalOptions;
    }

    @JsonProperty("proposal_options")
    public List<AppEventAcceptedAgreementsForProposalOptions> getProposalOptions() {
        return mProposalOptions;
    }
}
