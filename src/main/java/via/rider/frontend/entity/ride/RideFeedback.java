/*
 * Carries a rider's rating to and from JSON: ride id, optional star count, comment and ticked
 * FeedbackLabel remarks. When it is written out, the rating key is left out entirely if the rating
 * is null, while under Jackson's default inclusion the other keys are written even when null.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The rider's rating of a ride: stars (1 to 5, null when not rated), comment and ticked remarks.
 */
public class RideFeedback implements Serializable {

    private final Long mRideId;
    /**
     * A null rating, as for an unrated ride, makes the serialized JSON omit "rating" instead of
     * sending null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Integer mRating;
    private final String mComment;
    /**
     * Stored as passed, without a copy, so later changes to the caller's list show up here.
     */
    private final List<FeedbackLabel> mLabels;

    @JsonCreator
    public RideFeedback(@JsonProperty("ride_id") Long rideId,
                        @JsonProperty("rating") Integer rating,
                        @JsonProperty("comment") String comment,
                        @JsonProperty("labels") List<FeedbackLabel> labels) {
        mRideId = rideId;
        mRating = rating;
        mComment = comment;
        mLabels = labels;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("rating")
    public Integer getRating() {
        return mRating;
    }

    @JsonProperty("comment")
    public String getComment() {
        return mComment;
    }

    @JsonProperty("labels")
    public List<FeedbackLabel> getLabels() {
        return mLabels;
    }
}
