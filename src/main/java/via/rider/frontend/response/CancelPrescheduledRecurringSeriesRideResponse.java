/*
 * Holds a single cancelled flag, read through the annotated constructor; the uuid is handed to
 * BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to cancelling a scheduled ride or its whole series: whether it was cancelled.
 */
public class CancelPrescheduledRecurringSeriesRideResponse extends BaseResponse {

    private final Boolean mCancelled;

    @JsonCreator
    public CancelPrescheduledRecurringSeriesRideResponse(@JsonProperty("uuid") String uuid,
                                                         @JsonProperty("cancelled") Boolean cancelled) {
        super(uuid);
        mCancelled = cancelled;
    }

    /**
     * The flag is a boxed Boolean, so it is null when the answer has no cancelled value. Callers
     * must check for null before unboxing it.
     */
    @JsonProperty("cancelled")
    public Boolean getCancelled() {
        return mCancelled;
    }
}
