/*
 * Holds one pass offered for sale, exactly as the server describes it. Jackson builds it once
 * through the annotated constructor, and the getters carry the same JSON keys, so writing an
 * instance out produces the keys it was read from. Every field is final and set only in the
 * constructor, so an option never changes after creation. All fields are boxed types, so with
 * Jackson's default settings a key missing from the response arrives as null rather than zero or
 * false, and callers must check before unboxing.
 */
package via.rider.frontend.entity.purchase;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A pass on sale (for example "7-day"): its price in cents, how many days it runs, its texts,
 * colour and header image, and whether the price includes tax.
 */
public class SubscriptionPurchaseOption implements Serializable {

    /**
     * Server-side identifier of the option; it is a Long, so it is null when the key is absent.
     */
    private final Long mId;
    private final String mType;
    /**
     * Length of the pass in days, for example 7 for a weekly pass; null when absent.
     */
    private final Integer mTermDays;
    /**
     * Price as a whole number of minor currency units, read together with mCurrency: 1999 with
     * currency "USD" means 19.99 dollars. As an Integer it tops out at 2147483647, about 21.4
     * million in major units.
     */
    private final Integer mAmountToPayInCents;
    private final String mCurrency;
    /**
     * Three states: true or false from the server, or null when the response leaves the key out,
     * so unboxing it without a check would throw.
     */
    private final Boolean mIncludesTax;
    private final String mOptionBody;
    private final String mOptionBodyNew;
    private final String mOptionExplanation;
    private final String mOptionConfirmation;
    private final String mColor;
    private final String mHeaderImageUrl;

    /**
     * Jackson matches each value to a parameter by its JSON key, so key order in the response does
     * not matter. When building an option by hand, the argument order must follow the parameter
     * list.
     */
    @JsonCreator
    public SubscriptionPurchaseOption(@JsonProperty("id") Long id,
                                      @JsonProperty("type") String type,
                                      @JsonProperty("term_days") Integer termDays,
                                      @JsonProperty("amount_to_pay_in_cents") Integer amountToPayInCents,
                                      @JsonProperty("currency") String currency,
                                      @JsonProperty("includes_tax") Boolean includesTax,
                                      @JsonProperty("option_body") String optionBody,
                                      @JsonProperty("option_body_new") String optionBodyNew,
                                      @JsonProperty("option_explanation") String optionExplanation,
                                      @JsonProperty("option_confirmation") String optionConfirmation,
                                      @JsonProperty("color") String color,
                                      @JsonProperty("header_image_url") String headerImageUrl) {
        mId = id;
        mType = type;
        mTermDays = termDays;
        mAmountToPayInCents = amountToPayInCents;
        mCurrency = currency;
        mIncludesTax = includesTax;
        mOptionBody = optionBody;
        mOptionBodyNew = optionBodyNew;
        mOptionExplanation = optionExplanation;
        mOptionConfirmation = optionConfirmation;
        mColor = color;
        mHeaderImageUrl = headerImageUrl;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("type")
    public String getType() {
        return mType;
    }

    @JsonProperty("term_days")
    public Integer getTermDays() {
        return mTermDays;
    }

    @JsonProperty("amount_to_pay_in_cents")
    public Integer getAmountToPayInCents() {
        return mAmountToPayInCents;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("includes_tax")
    public Boolean getIncludesTax() {
        return mIncludesTax;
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

    @JsonProperty("option_confirmation")
    public String getOptionConfirmation() {
        return mOptionConfirmation;
    }

    @JsonProperty("color")
    public String getColor() {
        return mColor;
    }

    @JsonProperty("header_image_url")
    public String getHeaderImageUrl() {
        return mHeaderImageUrl;
    }
}
