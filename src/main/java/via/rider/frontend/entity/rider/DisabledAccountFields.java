/*
 * Holds one locked profile field as read from JSON: the key names the field and the text says why
 * it cannot be edited. Both values are final.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A profile field the rider may not edit (for example "email" or "first_name"), with the text that
 * explains why.
 */
public class DisabledAccountFields implements Serializable {

    /**
     * A raw string with no check against known field names, so any key the server sends is kept.
     */
    private final String mKey;
    private final String mExplanationText;

    @JsonCreator
    public DisabledAccountFields(@JsonProperty("key") String key,
                                 @JsonProperty("explanation_text") String explanationText) {
        mKey = key;
        mExplanationText = explanationText;
    }

    @JsonProperty("key")
    public String getKey() {
        return mKey;
    }

    @JsonProperty("explanation_text")
    public String getExplanationText() {
        return mExplanationText;
    }
}
