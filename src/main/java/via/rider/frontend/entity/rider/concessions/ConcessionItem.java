/*
 * Pairs a fixed field key and label with a value that can change. Jackson fills all three from
 * JSON, the setter replaces the value in place, and the getter writes it back under the value key.
 */
package via.rider.frontend.entity.rider.concessions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A field of a concession that the rider fills in (for example a card number), with its value.
 */
public class ConcessionItem implements Serializable {

    private final String mName;
    private final String mTitle;
    /**
     * The only non-final field, so whatever the rider enters is stored here.
     */
    private String mValue;

    @JsonCreator
    public ConcessionItem(@JsonProperty("name") String name,
                          @JsonProperty("title") String title,
                          @JsonProperty("value") String value) {
        mName = name;
        mTitle = title;
        mValue = value;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("value")
    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
