/*
 * Adds no fields or behaviour to ManualSelectionWhitelistLocation. Java constructors are not
 * inherited, so it declares its own annotated creator, which passes the point and label to the
 * parent, letting an item be read straight from JSON with the same two keys.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.location.ViaLatLng;

/**
 * A labelled whitelist point as listed by the manual-selection whitelists response; the picker
 * shows these and the selection flow applies them as {@link ManualSelectionWhitelistLocation}.
 */
public class ManualSelectionWhitelistItem extends ManualSelectionWhitelistLocation {

    @JsonCreator
    public ManualSelectionWhitelistItem(@JsonProperty("latlng") ViaLatLng latlng,
                                        @JsonProperty("label") String label) {
        super(latlng, label);
    }
}
