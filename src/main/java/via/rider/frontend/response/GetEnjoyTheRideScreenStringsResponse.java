/*
 * Jackson fills both texts through the annotated constructor, and the annotated getters write them
 * back under the same snake_case names; each text is independent and null when its field is
 * missing.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Texts of the in-ride "spread the love" box.
 */
public class GetEnjoyTheRideScreenStringsResponse extends BaseResponse {

    private final String mSpreadTheLoveBoxHeader;
    private final String mSpreadTheLoveBoxSubHeader;

    /**
     * Header and sub-header are bound by name, so their order in the JSON does not matter; nothing
     * checks that both are present.
     */
    @JsonCreator
    public GetEnjoyTheRideScreenStringsResponse(@JsonProperty("uuid") String uuid,
                                                @JsonProperty("spread_the_love_box_header") String spreadTheLoveBoxHeader,
                                                @JsonProperty("spread_the_love_box_sub_header") String spreadTheLoveBoxSubHeader) {
        super(uuid);
        mSpreadTheLoveBoxHeader = spreadTheLoveBoxHeader;
        mSpreadTheLoveBoxSubHeader = spreadTheLoveBoxSubHeader;
    }

    @JsonProperty("spread_the_love_box_header")
    public String getSpreadTheLoveBoxHeader() {
        return mSpreadTheLoveBoxHeader;
    }

    @JsonProperty("spread_the_love_box_sub_header")
    public String getSpreadTheLoveBoxSubHeader() {
        return mSpreadTheLoveBoxSubHeader;
    }
}
