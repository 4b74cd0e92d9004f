/*
 * Holds one route point, a Via coordinate and a stop point id, both read from JSON through the
 * annotated constructor.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.util.GeoUtils;

public class RoutePoint {
    private int mStopPointId;
    private ViaLatLng mLatLng;

    @JsonCreator
    public RoutePoint(@JsonProperty("latlng") ViaLatLng latLng,
                      @JsonProperty("stop_point_id") int stopPointId) {
        mLatLng = latLng;
        mStopPointId = stopPointId;
    }

    @JsonIgnore
    public LatLng getGoogleLatLng() {
        return GeoUtils.viaToLatLng(mLatLng);
    }

    @JsonProperty("latlng")
    public ViaLatLng getLatLng() {
        return mLatLng;
    }

    @JsonProperty("stop_point_id")
    public int getStopPointId() {
        return mStopPointId;
    }

    /**
     * Prints the converted Google coordinate, not the stored ViaLatLng.
     */
    @Override
    public String toString() {
        return "RoutePoint{" +
                "mStopPointId=" + mStopPointId +
                ", mLatLng=" + getGoogleLatLng() +
                '}';
    }
}
