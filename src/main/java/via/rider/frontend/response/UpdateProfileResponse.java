/*
 * Carries the saved profile, a message and an optional announcement. Jackson reads each under its
 * own key through the annotated constructor, and the getters write each back under the same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to updating the profile: the profile as saved, a message and an announcement to show, if
 * any.
 */
public class UpdateProfileResponse extends BaseResponse {

    /**
     * Null if rider_profile is missing, and nothing here falls back to the profile held before the
     * update.
     */
    private final RiderProfile mRiderProfile;
    private final String mMessage;
    /**
     * Null when announcement is absent, so readers must check before showing one.
     */
    private final Announcement mAnnouncement;

    @JsonCreator
    public UpdateProfileResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("rider_profile") RiderProfile riderProfile,
                                 @JsonProperty("message") String message,
                                 @JsonProperty("announcement") Announcement announcement) {
        super(uuid);
        mRiderProfile = riderProfile;
        mMessage = message;
        mAnnouncement = announcement;
    }

    @JsonProperty("rider_profile")
    public RiderProfile getRiderProfile() {
        return mRiderProfile;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }
}
