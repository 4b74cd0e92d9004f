package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The search term typed last in the pickup (autocomplete address type 0) or dropoff (1) field.
 */
@Entity
public class AutoCompleteSearchTermEntity {

    @Nullable
    private final String searchTerm;
    @PrimaryKey
    private final int autoCompleteAddressType;

    public AutoCompleteSearchTermEntity(@Nullable String searchTerm, int autoCompleteAddressType) {
        this.searchTerm = searchTerm;
        this.autoCompleteAddressType = autoCompleteAddressType;
    }

    @Nullable
    public String getSearchTerm() {
        return searchTerm;
    }

    public int getAutoCompleteAddressType() {
        return autoCompleteAddressType;
    }

    @NonNull
    @Override
    public String toString() {
        return "AutoCompleteSearchTermEntity{" + searchTerm + ", " + autoCompleteAddressType + "}";
    }
}
