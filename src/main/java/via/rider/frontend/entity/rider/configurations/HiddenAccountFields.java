/*
 * Wraps a single field key, read from and written as key. Jackson builds it from an object holding
 * a key property, not from a bare string.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A profile field that is not shown to the rider at all (for example "phone").
 */
public class HiddenAccountFields implements Serializable {

    private final String mKey;

    @JsonCreator
    public HiddenAccountFields(@JsonProperty("key") String key) {
        mKey = key;
    }

    @JsonProperty("key")
    public String getKey() {
        return mKey;
    }
}
