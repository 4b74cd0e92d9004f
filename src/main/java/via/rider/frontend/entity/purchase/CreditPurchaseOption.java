/*
 * Describes one credit pack; Jackson reads it from the server through the annotated constructor
 * and writes it back through the getters. The amount paid and the amount granted are independent
 * integers in cents, so a pack can grant more than it costs. For example, paying 2000 for a grant
 * of 2500 gives a 500-cent bonus, which the caller has to compute because no method here does.
 * Each text comes in two variants, a plain key and one ending in _new, and nothing here chooses
 * between them. All fields are boxed and final, so any missing key gives null.
 */
package via.rider.frontend.entity.purchase;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A ride credit pack on sale: what it costs and what it grants (cents), its texts and the
 * confirmation question asked before buying it.
 */
public class CreditPurchaseOption implements Serializable {

    /**
     * A boxed id, so compare with equals: == on two Integer objects outside the small cached range
     * compares references.
     */
    private final Integer mId;
    private final Integer mAmountToPayInCents;
    private final Integer mAmountGrantedInCents;
    /**
     * Applies to both amounts; it is a plain string and is neither parsed nor checked.
     */
    private final String mCurrency;
    private final String mOptionBody;
    /**
     * Each _new text is independent of its plain counterpart; when one is null, nothing here falls
     * back to the other.
     */
    private final String mOptionBodyNew;
    private final String mOptionExplanation;
    private final String mOptionExplanationNew;
    private final String mOptionConfirmation;

    @JsonCreator
    public CreditPurchaseOption(@JsonProperty("id") Integer id,
                                @JsonProperty("amount_to_pay_in_cents") Integer amountToPayInCents,
                                @JsonProperty("amount_granted_in_cents") Integer amountGrantedInCents,
                                @JsonProperty("currency") String currency,
                                @JsonProperty("option_body") String optionBody,
                                @JsonProperty("option_body_new") String optionBodyNew,
                                @JsonProperty("option_explanation") String optionExplanation,
                                @JsonProperty("option_explanation_new") String optionExplanationNew,
                                @JsonProperty("option_confirmation") String optionConfirmation) {
        mId = id;
        mAmountToPayInCents = amountToPayInCents;
        mAmountGrantedInCents = amountGrantedInCents;
        mCurrency = currency;
        mOptionBody = optionBody;
        mOptionBodyNew = optionBodyNew;
        mOptionExplanation = optionExplanation;
        mOptionExplanationNew = optionExplanationNew;
        mOptionConfirmation = optionConfirmation;
    }

    @JsonProperty("id")
    public Integer getId() {
        return mId;
    }

    @JsonProperty("amount_to_pay_in_cents")
    public Integer getAmountToPayInCents() {
        return mAmountToPayInCents;
    }

    @JsonProperty("amount_granted_in_cents")
    public Integer getAmountGrantedInCents() {
        return mAmountGrantedInCents;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("option_body")
    public String getOptionBody() {
        return mOptionBody;
    }

    @JsonProperty("option_body_new")
    public String getOptionBodyNew() {
        return mOptionBodyNew;
    }

    @JsonProperty("option_explanation")
    public String getOptionExplanation() {
        return mOptionExplanation;
    }

    @JsonProperty("option_explanation_new")
    public String getOptionExplanationNew() {
        return mOptionExplanationNew;
    }

    @JsonProperty("option_confirmation")
    public String getOptionConfirmation() {
        return mOptionConfirmation;
    }
}
