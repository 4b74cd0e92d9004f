/*
 * Holds one timeslot read from JSON, with both edges in seconds since the epoch. A slot from 1000
 * to 1900, for example, spans 900 seconds, which is fifteen minutes.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A timeslot shown for a scheduled ride, in seconds since the epoch, with the text shown before
 * it (for example "Pickup").
 */
public class DisplayTime implements Serializable {

    private final String mPrefix;
    /**
     * Boxed so that a missing edge stays null rather than 0. The getters return the seconds
     * unchanged, so any conversion to milliseconds is left to the caller.
     */
    private final Long mOpeningTimeSlotsTs;
    private final Long mClosingTimeSlotsTs;

    @JsonCreator
    public DisplayTime(@JsonProperty("prefix") String prefix,
                       @JsonProperty("opening_timeslot_ts") Long openingTimeSlotsTs,
                       @JsonProperty("closing_timeslot_ts") Long closingTimeSlotsTs) {
        mPrefix = prefix;
        mOpeningTimeSlotsTs = openingTimeSlotsTs;
        mClosingTimeSlotsTs = closingTimeSlotsTs;
    }

    @JsonProperty("prefix")
    public String getPrefix() {
        return mPrefix;
    }

    @JsonProperty("opening_timeslot_ts")
    public Long getOpeningTimeSlotsTs() {
        return mOpeningTimeSlotsTs;
    }

    @JsonProperty("closing_timeslot_ts")
    public Long getClosingTimeSlotsTs() {
        return mClosingTimeSlotsTs;
    }
}
