/*
 * Holds the label of one feedback button, read from the "label" key by Jackson and returned
 * unchanged; null when the key is absent.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A button of the rate-your-ride screen.
 */
public class FeedbackButton implements Serializable {

    private final String mLabel;

    @JsonCreator
    public FeedbackButton(@JsonProperty("label") String label) {
        mLabel = label;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }
}
