/*
 * Holds one repeat choice as read from JSON, fixed after construction. Its type is the
 * RecurringType the choice stands for, and isCustomDailyType tests that type for CD.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A repeat choice offered when scheduling: its type, the title shown and an optional line under
 * it.
 */
public class RecurringOption implements Serializable {

    private final RecurringType mType;
    private final String mTitle;
    private final String mSubtitle;

    @JsonCreator
    public RecurringOption(@JsonProperty("type") RecurringType type,
                           @JsonProperty("title") String title,
                           @JsonProperty("subtitle") String subtitle) {
        mType = type;
        mTitle = title;
        mSubtitle = subtitle;
    }

    @JsonProperty("type")
    public RecurringType getType() {
        return mType;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return mSubtitle;
    }

    public boolean isCustomDailyType() {
        // Identity comparison is sound for enum constants, and a null type returns false. Without
        // @JsonIgnore, Jackson's default getter detection also writes this flag as customDailyType
        // when the object is serialized.
        return mType == RecurringType.CD;
    }
}
