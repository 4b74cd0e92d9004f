/*
 * Snapshot of the rider's current ride, read from the heartbeat JSON through the annotated
 * constructor. All fields are final, so an update needs a new instance rather than a change to
 * this one. It carries two separate status values: mRideStatus from "ride_status", and mStatus
 * from "status", which tracks assignment progress.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The rider's current ride as the heartbeat reports it: ids, status, assignment progress and the
 * ride snapshot.
 */
public class RideDetails implements Serializable {

    /**
     * Both ids are boxed and read independently, so either one can be null when its key is
     * missing.
     */
    private final Long mRideId;
    private final Long mPrescheduledRideId;
    private final RideStatus mRideStatus;
    /**
     * A HeartBeatStatus separate from mRideStatus above; the two come from different keys and are
     * never derived from each other here.
     */
    private final HeartBeatStatus mStatus;
    private final RideInfo mRideInfo;
    /**
     * Primitive, so when the key is missing Jackson's default leaves it false rather than null,
     * unlike the boxed fields.
     */
    private final boolean mShowMaskedPhone;
    private final String mEndRideFeedbackMessage;

    @JsonCreator
    public RideDetails(@JsonProperty("ride_id") Long rideId,
                       @JsonProperty("prescheduled_ride_id") Long prescheduledRideId,
                       @JsonProperty("ride_status") RideStatus rideStatus,
                       @JsonProperty("status") HeartBeatStatus status,
                       @JsonProperty("ride_info") RideInfo rideInfo,
                       @JsonProperty("show_masked_phone") boolean showMaskedPhone,
                       @JsonProperty("end_ride_feedback_message") String endRideFeedbackMessage) {
        mRideId = rideId;
        mPrescheduledRideId = prescheduledRideId;
        mRideStatus = rideStatus;
        mStatus = status;
        mRideInfo = rideInfo;
        mShowMaskedPhone = showMaskedPhone;
        mEndRideFeedbackMessage = endRideFeedbackMessage;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("prescheduled_ride_id")
    public Long getPrescheduledRideId() {
        return mPrescheduledRideId;
    }

    @JsonProperty("ride_status")
    public RideStatus getRideStatus() {
        return mRideStatus;
    }

    /**
     * How far driver assignment has got; mainly of interest while searching for a driver.
     */
    @JsonProperty("status")
    public HeartBeatStatus getStatus() {
        return mStatus;
    }

    @JsonProperty("ride_info")
    public RideInfo getRideInfo() {
        return mRideInfo;
    }

    /**
     * Whether calls to the driver go through a masked number.
     */
    @JsonProperty("show_masked_phone")
    public boolean isShowMaskedPhone() {
        return mShowMaskedPhone;
    }

    @JsonProperty("end_ride_feedback_message")
    public String getEndRideFeedbackMessage() {
        return mEndRideFeedbackMessage;
    }
}
