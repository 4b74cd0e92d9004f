/*
 * Carries the driver-side state of a ride as read from JSON: an enum type plus a title and
 * subtitle to display for it. Jackson builds it through the annotated constructor, and it does not
 * change afterwards.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The driver-side state of an accepted ride with the texts shown for it, for example while a new
 * driver is being assigned.
 */
public class DriverState implements Serializable {

    /**
     * Parsed from the "type" key into DriverStateType; null when the key is absent.
     */
    private final DriverStateType mDriverStateType;
    private final String mTitle;
    private final String mSubTitle;

    @JsonCreator
    public DriverState(@JsonProperty("type") DriverStateType driverStateType,
                       @JsonProperty("title") String title,
                       @JsonProperty("sub_title") String subTitle) {
        mDriverStateType = driverStateType;
        mTitle = title;
        mSubTitle = subTitle;
    }

    @JsonProperty("type")
    public DriverStateType getDriverStateType() {
        return mDriverStateType;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("sub_title")
    public String getSubTitle() {
        return mSubTitle;
    }
}
