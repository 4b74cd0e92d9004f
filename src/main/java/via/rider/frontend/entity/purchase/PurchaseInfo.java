/*
 * Holds a purchase's id, amount and currency, which Jackson reads and writes as JSON through the
 * constructor and getters. All three fields are final and may be null.
 */
package via.rider.frontend.entity.purchase;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The purchase a web payment page is opened for: what is bought and the amount in cents.
 */
public class PurchaseInfo implements Serializable {

    /**
     * A string id, so compare it with equals.
     */
    private final String mPurchaseId;
    /**
     * In cents, so 999 stands for 9.99 in mCurrency; boxed, so it can be null.
     */
    private final Integer mAmountInCents;
    private final String mCurrency;

    @JsonCreator
    public PurchaseInfo(@JsonProperty("purchase_id") String purchaseId,
                        @JsonProperty("amount_in_cents") Integer amountInCents,
                        @JsonProperty("currency") String currency) {
        mPurchaseId = purchaseId;
        mAmountInCents = amountInCents;
        mCurrency = currency;
    }

    @JsonProperty("purchase_id")
    public String getPurchaseId() {
        return mPurchaseId;
    }

    @JsonProperty("amount_in_cents")
    public Integer getAmountInCents() {
        return mAmountInCents;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }
}
