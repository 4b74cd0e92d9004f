/*
 * Wraps one nullable flag read from "disable_passenger_count_change_in_wfr". Because it is a
 * Boolean, callers see three states: true disables the change, false allows it, and null means no
 * value was sent, which callers must handle before unboxing.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Whether the rider may change the passenger count of the current ride while waiting for it.
 */
public class PassengerCountChangeInfo implements Serializable {

    private final Boolean mDisablePassengerCountChangeInWFR;

    @JsonCreator
    public PassengerCountChangeInfo(@JsonProperty("disable_passenger_count_change_in_wfr") Boolean disablePassengerCountChangeInWFR) {
        mDisablePassengerCountChangeInWFR = disablePassengerCountChangeInWFR;
    }

    /**
     * Null when the server does not say.
     */
    @JsonProperty("disable_passenger_count_change_in_wfr")
    public Boolean shouldDisablePassengerCountChangeInWFR() {
        return mDisablePassengerCountChangeInWFR;
    }
}
