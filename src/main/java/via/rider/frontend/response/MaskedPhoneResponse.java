/*
 * Wraps the single masked_phone string of the reply, which Jackson reads through the annotated
 * constructor and writes back under the same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to asking for a masked phone number of the driver: the number that reaches the driver.
 */
public class MaskedPhoneResponse extends BaseResponse {

    /**
     * Null when the reply has no masked_phone key.
     */
    private final String mMaskedPhone;

    @JsonCreator
    public MaskedPhoneResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("masked_phone") String maskedPhone) {
        super(uuid);
        mMaskedPhone = maskedPhone;
    }

    @JsonProperty("masked_phone")
    public String getMaskedPhone() {
        return mMaskedPhone;
    }
}
