/*
 * Holds one task at a stop: a long task id and a passenger count. Both are primitives, so
 * Jackson's defaults turn a missing key into 0.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class StopTask {
    private long mId;
    private int mPassengers;

    @JsonCreator
    public StopTask(@JsonProperty("task_id") long id,
                    @JsonProperty("n_passengers") int passengers) {
        mId = id;
        mPassengers = passengers;
    }

    @JsonProperty("task_id")
    public long getId() {
        return mId;
    }

    @JsonProperty("n_passengers")
    public int getPassengers() {
        return mPassengers;
    }
}
