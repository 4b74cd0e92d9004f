/*
 * Wraps a single expense code read from the "expense_code" key; the value is stored as given, is
 * null when the key is missing, and never changes afterwards.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The expense code a business ride is booked under.
 */
public class ExpenseCodeDetails implements Serializable {

    private final String mExpenseCode;

    @JsonCreator
    public ExpenseCodeDetails(@JsonProperty("expense_code") String expenseCode) {
        mExpenseCode = expenseCode;
    }

    @JsonProperty("expense_code")
    public String getExpenseCode() {
        return mExpenseCode;
    }
}
