/*
 * Jackson binds "commuter_benefits_bins" into a list of strings through the annotated constructor
 * and writes it back from the getter under the same name.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * The card number prefixes (BINs) that identify commuter-benefits cards.
 */
public class GetCommuterBenefitsResponse extends BaseResponse {

    /**
     * Strings keep each prefix exactly as sent, including leading zeros that a number would lose.
     */
    private final List<String> mCBBins;

    @JsonCreator
    public GetCommuterBenefitsResponse(@JsonProperty("uuid") String uuid,
                                       @JsonProperty("commuter_benefits_bins") List<String> cBBins) {
        super(uuid);
        mCBBins = cBBins;
    }

    @JsonProperty("commuter_benefits_bins")
    public List<String> getCBBins() {
        return mCBBins;
    }
}
