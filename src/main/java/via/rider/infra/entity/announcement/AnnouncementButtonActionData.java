/*
 * Holds the payload of an announcement button's action as read from and written to JSON: a string
 * id and an optional scheduled ride id. Both values are fixed at construction, and either is null
 * when the JSON leaves it out.
 */
package via.rider.infra.entity.announcement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The data a button's action works on: the id of the announcement being accepted, or the
 * scheduled ride to cancel.
 */
public class AnnouncementButtonActionData implements Serializable {

    private final String mId;
    /**
     * Boxed Long, so an absent prescheduled_ride_id stays null instead of becoming 0.
     */
    private final Long mPrescheduledRideId;

    @JsonCreator
    public AnnouncementButtonActionData(@JsonProperty("id") String id,
                                        @JsonProperty("prescheduled_ride_id") Long prescheduledRideId) {
        mId = id;
        mPrescheduledRideId = prescheduledRideId;
    }

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("prescheduled_ride_id")
    public Long getPrescheduledRideId() {
        return mPrescheduledRideId;
    }
}
