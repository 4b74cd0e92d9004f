/*
 * Immutable, serializable description of one authorization request, so it can be handed between
 * components as a single value; toString lists every field.
 */
package via.rider.model.payments;

import java.io.Serializable;

/**
 * What a payment provider is asked to authorize: an amount in cents and its currency. A recurring
 * request sets up later automatic charges (e.g. credit auto refill, usually with a zero amount); a
 * credit purchase buys ride credit rather than paying for a ride.
 */
public class PaymentRequest implements Serializable {

    /**
     * The amount is in the currency's minor unit: 1250 with a two-decimal currency such as EUR
     * means 12.50.
     */
    private final int mPriceInCents;
    private final String mCurrency;
    private final boolean mRecurring;
    private final boolean mCreditPurchase;

    public PaymentRequest(int priceInCents, String currency, boolean recurring, boolean creditPurchase) {
        mPriceInCents = priceInCents;
        mCurrency = currency;
        mRecurring = recurring;
        mCreditPurchase = creditPurchase;
    }

    public int getPriceInCents() {
        return mPriceInCents;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public boolean isRecurring() {
        return mRecurring;
    }

    public boolean isCreditPurchase() {
        return mCreditPurchase;
    }

    @Override
    public String toString() {
        return "PaymentRequest{priceInCents=" + mPriceInCents + ", currency=" + mCurrency
                + ", recurring=" + mRecurring + ", creditPurchase=" + mCreditPurchase + "}";
    }
}
