/*
 * Carries the outcome of applying a promo code: a message, the rider account, two optional links
 * and a wheelchair flag. Jackson reads them through the annotated constructor, and they are
 * written back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to applying a promo code: a message, the updated account, links to open and whether the
 * code switched on wheelchair accessibility.
 */
public class UsePromoCodeResponse extends BaseResponse {

    private final String mMessage;
    private final RiderAccount mRiderAccount;
    /**
     * Both links are plain strings that are not parsed or checked, and either may be null when its
     * key is absent.
     */
    private final String mAppLink;
    private final String mWebLink;
    /**
     * Primitive, so under Jackson's defaults a missing is_wav_code reads as false.
     */
    private final boolean mWavCode;

    @JsonCreator
    public UsePromoCodeResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("message") String message,
                                @JsonProperty("rider_account") RiderAccount riderAccount,
                                @JsonProperty("app_link") String appLink,
                                @JsonProperty("web_link") String webLink,
                                @JsonProperty("is_wav_code") boolean wavCode) {
        super(uuid);
        mMessage = message;
        mRiderAccount = riderAccount;
        mAppLink = appLink;
        mWebLink = webLink;
        mWavCode = wavCode;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("rider_account")
    public RiderAccount getRiderAccount() {
        return mRiderAccount;
    }

    @JsonProperty("app_link")
    public String getAppLink() {
        return mAppLink;
    }

    @JsonProperty("web_link")
    public String getWebLink() {
        return mWebLink;
    }

    @JsonProperty("is_wav_code")
    public boolean isWavCode() {
        return mWavCode;
    }
}
