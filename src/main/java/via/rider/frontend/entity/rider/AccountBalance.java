/*
 * Holds the rider's credit as read from JSON, fixed after construction. The numeric balance and
 * its display strings arrive as separate fields, and nothing here keeps them in step.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.payment.BillingType;

/**
 * The rider's ride credit: the balance in cents and as display text (also without an active pass),
 * whether it refills automatically and how the account is billed.
 */
public class AccountBalance implements Serializable {

    /**
     * A double, so the cents value can carry a fraction. As a primitive, an absent
     * balance_ride_credit reads as 0 under Jackson's defaults, which looks the same as a zero
     * balance.
     */
    private final double mBalanceRideCredit;
    private final String mBalanceAsString;
    /**
     * Null when the server sends no balance_without_subscription_str figure.
     */
    private final String mBalanceWithoutPassAsString;
    /**
     * A primitive, so an absent do_auto_refill reads as false under Jackson's defaults.
     */
    private final boolean mDoAutoRefill;
    private final BillingType mBillingType;
    private final String mMultiCurrencyMessage;

    @JsonCreator
    public AccountBalance(@JsonProperty("balance_ride_credit") double balanceRideCredit,
                          @JsonProperty("balance_str") String balanceAsString,
                          @JsonProperty("balance_without_subscription_str") String balanceWithoutPassAsString,
                          @JsonProperty("do_auto_refill") boolean doAutoRefill,
                          @JsonProperty("billing_type") BillingType billingType,
                          @JsonProperty("multi_currency_message") String multiCurrencyMessage) {
        mBalanceRideCredit = balanceRideCredit;
        mBalanceAsString = balanceAsString;
        mBalanceWithoutPassAsString = balanceWithoutPassAsString;
        mDoAutoRefill = doAutoRefill;
        mBillingType = billingType;
        mMultiCurrencyMessage = multiCurrencyMessage;
    }

    @JsonProperty("balance_ride_credit")
    public double getBalanceRideCredit() {
        return mBalanceRideCredit;
    }

    @JsonProperty("balance_str")
    public String getBalanceAsString() {
        return mBalanceAsString;
    }

    @JsonProperty("balance_without_subscription_str")
    public String getBalanceWithoutPassAsString() {
        return mBalanceWithoutPassAsString;
    }

    @JsonProperty("do_auto_refill")
    public boolean getDoAutoRefill() {
        return mDoAutoRefill;
    }

    @JsonProperty("billing_type")
    public BillingType getBillingType() {
        return mBillingType;
    }

    /**
     * Shown when the balance holds credit in more than one currency.
     */
    @JsonProperty("multi_currency_message")
    public String getMultiCurrencyMessage() {
        return mMultiCurrencyMessage;
    }
}
