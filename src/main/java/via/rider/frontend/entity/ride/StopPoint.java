/*
 * Describes one stop: its numeric id, its location, and the lists of tasks picked up and dropped
 * off there. Jackson parses all of these through the annotated constructor, and the getters return
 * them unchanged.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class StopPoint {
    private int mId;
    private StopLocation mStopLocation;
    private List<StopTask> mPickups;
    private List<StopTask> mDropoffs;

    @JsonCreator
    public StopPoint(@JsonProperty("stop_point_id") int id,
                     @JsonProperty("stop_location") StopLocation stopLocation,
                     @JsonProperty("pickups") List<StopTask> pickups,
                     @JsonProperty("dropoffs") List<StopTask> dropoffs) {
        // The lists are kept as passed, not copied, and stay null when their keys are absent.
        mId = id;
        mStopLocation = stopLocation;
        mPickups = pickups;
        mDropoffs = dropoffs;

    }

    @JsonProperty("dropoffs")
    public List<StopTask> getDropoffs() {
        return mDropoffs;
    }

    /**
     * Serialized under stop_point_id, the same key name RoutePoint uses.
     */
    @JsonProperty("stop_point_id")
    public int getId() {
        return mId;
    }

    @JsonProperty("pickups")
    public List<StopTask> getPickups() {
        return mPickups;
    }

    @JsonProperty("stop_location")
    public StopLocation getStopLocation() {
        return mStopLocation;
    }
}
