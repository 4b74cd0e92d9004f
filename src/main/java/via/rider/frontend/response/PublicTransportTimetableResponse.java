/*
 * Wraps the list of departures at a stop, which Jackson reads from the key departures and writes
 * back under the same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.TransitStopInfo;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Upcoming departures at a public transport stop.
 */
public class PublicTransportTimetableResponse extends BaseResponse {

    /**
     * Held as received, so a missing key leaves it null rather than empty, and the order is the
     * server's.
     */
    private final List<TransitStopInfo> mDepartures;

    @JsonCreator
    public PublicTransportTimetableResponse(@JsonProperty("uuid") String uuid,
                                            @JsonProperty("departures") List<TransitStopInfo> departures) {
        super(uuid);
        mDepartures = departures;
    }

    @JsonProperty("departures")
    public List<TransitStopInfo> getDepartures() {
        return mDepartures;
    }
}
