/*
 * Keeps the proposal id and an ASAP flag in its own preferences storage; only the id has a getter
 * here.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.infra.repository.BaseRepository;

/**
 * The proposal being booked: its id and whether it is an ASAP ride.
 */
public class RideProposalRepository extends BaseRepository {

    private static final String RIDE_PROPOSAL_PREFS = "via.rider.repository.RIDE_PROPOSAL_PREFS";
    private static final String RIDE_PROPOSAL_ID = "via.rider.repository.RIDE_PROPOSAL_ID";
    private static final String IS_ASAP_RIDE = "via.rider.repository.IS_ASAP_RIDE";

    public RideProposalRepository(Context context) {
        super(context, RIDE_PROPOSAL_PREFS);
    }

    /**
     * Null when no proposal is stored.
     */
    @Nullable
    public Long getRideProposalId() {
        long proposalId = getLong(RIDE_PROPOSAL_ID, 0L);
        // 0 marks a missing id: it is the value returned when nothing is stored, so a stored id of
        // 0 also reads back as null.
        return proposalId == 0L ? null : proposalId;
    }

    public void setIsASAPRide(boolean isASAPRide) {
        // Stored as a plain boolean under its own key, separate from the proposal id.
        setBoolean(IS_ASAP_RIDE, isASAPRide);
    }
}
