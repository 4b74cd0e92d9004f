/*
 * Holds one travel reason read from JSON and compares by value. Two instances with the same key
 * and text count as one in sets, maps and list lookups.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A reason for travel the rider can pick when booking: its key and its display text.
 */
public class TravelReasonDetails implements Serializable {

    private final String mTravelReasonType;
    private final String mTravelReasonText;

    @JsonCreator
    public TravelReasonDetails(@JsonProperty("travel_reason_type") String travelReasonType,
                               @JsonProperty("travel_reason_text") String travelReasonText) {
        mTravelReasonType = travelReasonType;
        mTravelReasonText = travelReasonText;
    }

    @JsonProperty("travel_reason_type")
    public String getTravelReasonType() {
        return mTravelReasonType;
    }

    @JsonProperty("travel_reason_text")
    public String getTravelReasonText() {
        return mTravelReasonText;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain one. Both
     * fields are compared null-safely, so two reasons whose fields are both null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TravelReasonDetails that = (TravelReasonDetails) o;
        return Objects.equals(mTravelReasonType, that.mTravelReasonType)
                && Objects.equals(mTravelReasonText, that.mTravelReasonText);
    }

    /**
     * Hashes the same two fields that equals compares, so equal reasons always give equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mTravelReasonType, mTravelReasonText);
    }
}
