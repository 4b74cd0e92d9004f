/*
 * Wraps one ViaLatLng under the "latlng" key; it is the base of ManualSelectionWhitelistLocation,
 * which adds a label to the same point.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.location.ViaLatLng;

/**
 * A point given as {"latlng": {...}}.
 */
public class RideLocation implements Serializable {

    private final ViaLatLng mLatlng;

    @JsonCreator
    public RideLocation(@JsonProperty("latlng") ViaLatLng latlng) {
        mLatlng = latlng;
    }

    @JsonProperty("latlng")
    public ViaLatLng getLatlng() {
        return mLatlng;
    }
}
