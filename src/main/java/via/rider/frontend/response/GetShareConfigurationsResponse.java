/*
 * Jackson deserializes it in one step through the creator into five read-only values beside the
 * uuid handed to BaseResponse, and each getter writes its value back under the key it was read
 * from. The three lists are stored as given, without copies, so the returned lists are the very
 * instances Jackson built. A key absent from the JSON leaves its field null, not empty, so callers
 * check before iterating.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.sharing.ShareContent;
import via.rider.frontend.entity.sharing.SocialProfile;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * What the rider can share and follow: the referral message and promo code, the share options
 * for referring friends and for sharing a ride in progress, and the social pages to follow.
 */
public class GetShareConfigurationsResponse extends BaseResponse {

    /**
     * Both strings are passed through untouched. The promo code is not checked here or inserted
     * into the message.
     */
    private final String mShareMessage;
    private final String mPromoCode;
    /**
     * Has the same element type as mInRideSharingOptions. The two lists are told apart only by
     * their JSON keys, so swapping the keys would swap the options offered for referrals and
     * during a ride.
     */
    private final List<ShareContent> mReferralSharingOptions;
    private final List<ShareContent> mInRideSharingOptions;
    private final List<SocialProfile> mFollowUsOptions;

    @JsonCreator
    public GetShareConfigurationsResponse(@JsonProperty("uuid") String uuid,
                                          @JsonProperty("share_message") String shareMessage,
                                          @JsonProperty("promo_code") String promoCode,
                                          @JsonProperty("referral_sharing_options") List<ShareContent> referralSharingOptions,
                                          @JsonProperty("in_ride_sharing_options") List<ShareContent> inRideSharingOptions,
                                          @JsonProperty("follow_us_options") List<SocialProfile> followUsOptions) {
        super(uuid);
        mShareMessage = shareMessage;
        mPromoCode = promoCode;
        mReferralSharingOptions = referralSharingOptions;
        mInRideSharingOptions = inRideSharingOptions;
        mFollowUsOptions = followUsOptions;
    }

    @JsonProperty("share_message")
    public String getShareMessage() {
        return mShareMessage;
    }

    @JsonProperty("promo_code")
    public String getPromoCode() {
        return mPromoCode;
    }

    @JsonProperty("referral_sharing_options")
    public List<ShareContent> getReferralSharingOptions() {
        return mReferralSharingOptions;
    }

    @JsonProperty("in_ride_sharing_options")
    public List<ShareContent> getInRideSharingOptions() {
        return mInRideSharingOptions;
    }

    @JsonProperty("follow_us_options")
    public List<SocialProfile> getFollowUsOptions() {
        return mFollowUsOptions;
    }
}
