/*
 * Names a separate preferences store for proposal details; all storage calls come from the base
 * repository, since none are declared here.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Information kept about the last ride proposal.
 */
public class LastProposalInfoRepository extends BaseRepository {

    private static final String LAST_PROPOSAL_INFO_PREFS = "via.rider.repository.LAST_PROPOSAL_INFO_PREFS";

    public LastProposalInfoRepository(Context context) {
        super(context, LAST_PROPOSAL_INFO_PREFS);
    }
}
