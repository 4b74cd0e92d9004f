package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RideLocation;

/**
 * Location request.
 */

public class LocationBody extends BaseRequestBody {

    /**
     * Built in the constructor by wrapping the raw coordinates, so the JSON holds a ride location
     * object and not bare coordinates.
     */
    private RideLocation mLocationObject;

    /**
     * LocationBody constructor.
     *
     * @param whoAmi         the rider details
     * @param cityId         the rider selected City ID
     * @param clientVersion  object containing details about client version
     * @param currentLatLang current rider location
     */
    @JsonCreator
    public LocationBody(@JsonProperty("location") final ViaLatLng currentLatLang,
                        @JsonProperty("city_id") final Long cityId,
                        @JsonProperty("client_details") final ClientInfo clientVersion,
                        @JsonProperty("whos_asking") final WhoAmI whoAmi) {
        // The JSON order here is location, city, client details, then WhoAmI, which differs from
        // most bodies.
        super(whoAmi, cityId, clientVersion);
        // The wrapper is always created, so location is never null even when the coordinates
        // passed in are null.
        mLocationObject = new RideLocation(currentLatLang);
    }

    @JsonProperty("location")
    public RideLocation getLocationObject() {
        return mLocationObject;
    }
}
