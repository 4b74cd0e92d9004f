/*
 * Carries one tip choice as read from JSON, fixed after construction. The amount is in whole
 * cents, so a "$2" option arrives as 200.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A tip option offered after a ride: its label (for example "15%" or "$2"), a line under it and
 * the amount it stands for.
 */
public class TippingObject implements Serializable {

    private final String mTitle;
    private final String mSubtext;
    /**
     * A boxed Integer, so null can mark the rider-entered option; unboxing it without a null check
     * throws NullPointerException.
     */
    private final Integer mAmountInCents;

    @JsonCreator
    public TippingObject(@JsonProperty("title") String title,
                         @JsonProperty("subtext") String subtext,
                         @JsonProperty("amount_in_cents") Integer amountInCents) {
        mTitle = title;
        mSubtext = subtext;
        mAmountInCents = amountInCents;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("subtext")
    public String getSubtext() {
        return mSubtext;
    }

    /**
     * Null for the option where the rider enters the amount.
     */
    @JsonProperty("amount_in_cents")
    public Integer getAmountInCents() {
        return mAmountInCents;
    }
}
