/*
 * Holds one Via coordinate for a stop, read from and written to the JSON key latlng.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.location.ViaLatLng;

public class StopLocation {
    private ViaLatLng mLatLng;

    public StopLocation(@JsonProperty("latlng") ViaLatLng latLng) {
        mLatLng = latLng;
    }

    @JsonProperty("latlng")
    public ViaLatLng getLatLng() {
        return mLatLng;
    }
}
