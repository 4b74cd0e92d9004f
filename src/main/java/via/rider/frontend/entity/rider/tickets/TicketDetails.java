/*
 * Immutable pair of ticket source and code, read from JSON through the annotated constructor and
 * written back under the same keys. Both values are kept as raw strings with no format check, and
 * either is null when its key is missing.
 */
package via.rider.frontend.entity.rider.tickets;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A ticket the rider already holds, given by how it was entered (for example "qr_scan") and its
 * code.
 */
public class TicketDetails implements Serializable {

    private final String mSource;
    private final String mCode;

    @JsonCreator
    public TicketDetails(@JsonProperty("source") String source,
                         @JsonProperty("code") String code) {
        mSource = source;
        mCode = code;
    }

    @JsonProperty("source")
    public String getSource() {
        return mSource;
    }

    @JsonProperty("code")
    public String getCode() {
        return mCode;
    }
}
