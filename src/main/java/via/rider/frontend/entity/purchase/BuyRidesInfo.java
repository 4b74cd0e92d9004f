/*
 * Holds the server-supplied texts and auto-refill cost of the ride credit screen; Jackson reads
 * them through the annotated constructor and writes them back through the matching getters. All
 * fields are final and nullable. None is checked or given a default, so a key the server leaves
 * out comes through as null. A caller must supply any fallback text itself.
 */
package via.rider.frontend.entity.purchase;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Texts of the ride credit screen: its headers and the auto-refill section, with the auto-refill
 * amount in cents.
 */
public class BuyRidesInfo implements Serializable {

    private final String mPageHeader;
    private final String mPageSubHeader;
    private final String mAutorefillHeader;
    private final String mAutorefillSubHeader;
    /**
     * The confirmation's label and text arrive under two separate keys and are returned
     * separately; nothing here joins them.
     */
    private final String mAutorefillConfirmationLabel;
    private final String mAutorefillConfirmationText;
    /**
     * Boxed Integer in cents, so it is null when no cost was sent; 1500 stands for 15.00, and the
     * currency is not carried by this class.
     */
    private final Integer mAutorefillCost;

    @JsonCreator
    public BuyRidesInfo(@JsonProperty("page_header") String pageHeader,
                        @JsonProperty("page_sub_header") String pageSubHeader,
                        @JsonProperty("autorefill_header") String autorefillHeader,
                        @JsonProperty("autorefill_sub_header") String autorefillSubHeader,
                        @JsonProperty("autorefill_confirmation_label") String autorefillConfirmationLabel,
                        @JsonProperty("autorefill_confirmation_text") String autorefillConfirmationText,
                        @JsonProperty("autorefill_cost") Integer autorefillCost) {
        mPageHeader = pageHeader;
        mPageSubHeader = pageSubHeader;
        mAutorefillHeader = autorefillHeader;
        mAutorefillSubHeader = autorefillSubHeader;
        mAutorefillConfirmationLabel = autorefillConfirmationLabel;
        mAutorefillConfirmationText = autorefillConfirmationText;
        mAutorefillCost = autorefillCost;
    }

    @JsonProperty("page_header")
    public String getPageHeader() {
        return mPageHeader;
    }

    @JsonProperty("page_sub_header")
    public String getPageSubHeader() {
        return mPageSubHeader;
    }

    @JsonProperty("autorefill_header")
    public String getAutorefillHeader() {
        return mAutorefillHeader;
    }

    @JsonProperty("autorefill_sub_header")
    public String getAutorefillSubHeader() {
        return mAutorefillSubHeader;
    }

    @JsonProperty("autorefill_confirmation_label")
    public String getAutorefillConfirmationLabel() {
        return mAutorefillConfirmationLabel;
    }

    @JsonProperty("autorefill_confirmation_text")
    public String getAutorefillConfirmationText() {
        return mAutorefillConfirmationText;
    }

    @JsonProperty("autorefill_cost")
    public Integer getAutorefillCost() {
        // Returns the boxed value, so unboxing a null throws NullPointerException.
        return mAutorefillCost;
    }
}
