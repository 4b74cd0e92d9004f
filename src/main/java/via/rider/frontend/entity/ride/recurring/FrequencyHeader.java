/*
 * Carries the two header lines of a recurring booking as read from JSON, fixed after construction.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The header above the proposals of a recurring booking that says how often it repeats.
 */
public class FrequencyHeader implements Serializable {

    private final String mTitle;
    /**
     * Null when subtitle is absent from the JSON, so a header may have only a title.
     */
    private final String mSubtitle;

    @JsonCreator
    public FrequencyHeader(@JsonProperty("title") String title,
                           @JsonProperty("subtitle") String subtitle) {
        mTitle = title;
        mSubtitle = subtitle;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return mSubtitle;
    }
}
