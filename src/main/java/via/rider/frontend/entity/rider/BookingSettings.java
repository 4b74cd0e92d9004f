/*
 * Holds two booking flags that Jackson fills through the annotated constructor from
 * allow_kiosk_booking and should_perform_3ds; each getter carries the same key, so writing the
 * object out reuses those names.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * entity class for BookingSettings
 */
public class BookingSettings {

    private boolean allowKioskBooking;

    /**
     * Neither field has a setter, so both keep the values the constructor was given.
     */
    private final boolean mPerform3ds;

    @JsonCreator
    public BookingSettings(@JsonProperty("allow_kiosk_booking") boolean allowKioskBooking, @JsonProperty("should_perform_3ds") boolean perform3ds) {
        this.allowKioskBooking = allowKioskBooking;
        this.mPerform3ds = perform3ds;
    }

    @JsonProperty("allow_kiosk_booking")
    public boolean allowKioskBooking() {
        return allowKioskBooking;
    }

    @JsonProperty("should_perform_3ds")
    public boolean shouldPerform3ds() {
        return mPerform3ds;
    }
}
