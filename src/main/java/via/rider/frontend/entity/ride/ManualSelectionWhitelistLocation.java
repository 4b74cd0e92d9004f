/*
 * Extends RideLocation with a label: the parent's constructor takes the point and this class adds
 * the "label" key, so the JSON looks like {"latlng": {...}, "label": "..."}. Both parts are final
 * and set once.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.location.ViaLatLng;

/**
 * A whitelisted point of a manual-selection area, with the label shown in the picker (for example
 * "Gate 3").
 */
public class ManualSelectionWhitelistLocation extends RideLocation {

    private final String mLabel;

    @JsonCreator
    public ManualSelectionWhitelistLocation(@JsonProperty("latlng") ViaLatLng latlng,
                                            @JsonProperty("label") String label) {
        super(latlng);
        mLabel = label;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }
}
