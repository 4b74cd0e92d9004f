/*
 * Pairs a status type with its banner text as read from JSON. Both values are final, and the type
 * is exposed twice: once as a JSON property and once for the icon lookup.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A status banner text of the "my next rides" screen, keyed by the status type it describes.
 */
public class DisplayStatusInfo implements Serializable {

    private final String mType;
    private final String mText;

    @JsonCreator
    public DisplayStatusInfo(@JsonProperty("type") String type,
                             @JsonProperty("text") String text) {
        mType = type;
        mText = text;
    }

    @JsonProperty("type")
    public String getType() {
        return mType;
    }

    @JsonProperty("text")
    public String getText() {
        return mText;
    }

    /**
     * The status type, used to pick the banner icon; the same as {@link #getType()}.
     */
    @JsonIgnore
    public String getStatusType() {
        return mType;
    }
}
