/*
 * Holds the optional text explaining a price change, read from "price_change_reason_text"; null
 * when the server omits it, in which case there is no reason to show.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Price information of a proposal beyond its cost, such as why the price differs from usual.
 */
public class PriceDetails implements Serializable {

    private final String mPriceChangeReasonText;

    @JsonCreator
    public PriceDetails(@JsonProperty("price_change_reason_text") String priceChangeReasonText) {
        mPriceChangeReasonText = priceChangeReasonText;
    }

    @JsonProperty("price_change_reason_text")
    public String getPriceChangeReasonText() {
        return mPriceChangeReasonText;
    }
}
