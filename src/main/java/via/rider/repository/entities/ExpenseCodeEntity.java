package via.rider.repository.entities;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An expense code the rider booked a business ride under, with when it was last used.
 */
public class ExpenseCodeEntity {

    @NonNull
    private final String expenseCode;
    private final long lastUsedTimestamp;

    @JsonCreator
    public ExpenseCodeEntity(@JsonProperty("expense_code") @NonNull String expenseCode,
                             @JsonProperty("last_used_ts") long lastUsedTimestamp) {
        this.expenseCode = expenseCode;
        this.lastUsedTimestamp = lastUsedTimestamp;
    }

    @JsonProperty("expense_code")
    @NonNull
    public String getExpenseCode() {
        return expenseCode;
    }

    @JsonProperty("last_used_ts")
    public long getLastUsedTimestamp() {
        return lastUsedTimestamp;
    }

    @NonNull
    @Override
    public String toString() {
        return expenseCode;
    }
}
