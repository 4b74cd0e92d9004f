/*
 * Pairs an id with a display text for one feedback remark and compares instances by value, so two
 * labels read separately count as the same remark when both parts match.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A ready-made remark the rider can tick when rating a ride, for example "Friendly driver".
 */
public class FeedbackLabel implements Serializable {

    private final String mId;
    private final String mText;

    @JsonCreator
    public FeedbackLabel(@JsonProperty("id") String id,
                         @JsonProperty("text") String text) {
        mId = id;
        mText = text;
    }

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("text")
    public String getText() {
        return mText;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain
     * FeedbackLabel. Objects.equals lets null parts compare equal to null parts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeedbackLabel that = (FeedbackLabel) o;
        return Objects.equals(mId, that.mId) && Objects.equals(mText, that.mText);
    }

    /**
     * Built from the same two fields as equals, so equal labels share a hash code, as HashSet and
     * HashMap require.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mId, mText);
    }
}
