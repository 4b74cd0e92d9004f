/*
 * A plain holder, not built by Jackson, that keeps a proposal's id and UUID together; RideProposal
 * creates a fresh one on every getProposalIdContainer call.
 */
package via.rider.frontend.entity.ride;

import java.io.Serializable;

/**
 * The identifiers of a proposal: its id and its UUID.
 */
public class ProposalIdContainer implements Serializable {

    private final String mId;
    private final String mUuid;

    public ProposalIdContainer(String id, String uuid) {
        mId = id;
        mUuid = uuid;
    }

    public String getId() {
        return mId;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * The id that identifies the proposal when booking it: its id, or its UUID when it has no id.
     */
    public String getKey() {
        // For example, id "42" with UUID "a1" gives "42", id null with UUID "a1" gives "a1", and
        // both null gives null.
        return mId != null ? mId : mUuid;
    }
}
