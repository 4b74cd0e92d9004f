/*
 * A reply to a delete-account request that carries one optional announcement under
 * "delete_account_announcement". Jackson builds it through the constructor, and the getter writes
 * the same key back.
 */
package via.rider.frontend.response.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for the account to be deleted: the announcement that tells the rider what
 * happens next, if any.
 */
public class DeleteAccountResponse extends BaseResponse {

    /**
     * Null when the JSON lacks the key, so callers must check it before showing anything.
     */
    private final Announcement mDeleteAccountAnnouncement;

    @JsonCreator
    public DeleteAccountResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("delete_account_announcement") Announcement deleteAccountAnnouncement) {
        super(uuid);
        mDeleteAccountAnnouncement = deleteAccountAnnouncement;
    }

    @JsonProperty("delete_account_announcement")
    public Announcement getDeleteAccountAnnouncement() {
        return mDeleteAccountAnnouncement;
    }
}
